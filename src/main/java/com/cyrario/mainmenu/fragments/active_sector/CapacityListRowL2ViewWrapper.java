/*
 * Binds one DQ_CapacityRow to the row's views and sets three click handlers. They start the
 * delivery editor, the hall codes input and the photo screen, each given the capacity's local
 * record id as an extra.
 */
package com.cyrario.mainmenu.fragments.active_sector;

import android.content.Intent;
import android.view.View;

import com.cyrario.R;
import com.cyrario.activities.capacity_photo.MakeCapacityPhotoActivity;
import com.cyrario.activities.gazet_delivery.DeliveryGazetEditActivity;
import com.cyrario.activities.halls_codes.HallsCodesInputActivity;

/**
 * Shows a capacity as the read-only sector list does (green once a delivery is entered, else
 * gray) and opens its screens: the row its deliveries, btnHallCodes its door codes, the photo
 * count its photos.
 */
public final class CapacityListRowL2ViewWrapper extends CapacityListRowL1ViewWrapper
{
    public CapacityListRowL2ViewWrapper(View base)
    {
        super(base);
    }

    public void fillBy(DQ_CapacityRow data)
    {
        // The three listeners capture this value. Because each fillBy call sets new listeners, a
        // reused row opens the capacity it was last filled with.
        final long capacity_rec_id = data.get_f_rec_id();
        getStreet().setText(data.get_f_street_name());
        getHalls().setText(data.get_f_halls());
        getApartaments().setText(data.get_f_apartments());
        getPhoto().setText(data.get_f_photos_count());
        getManagerComent().setText(data.get_f_mn_comment());
        // A query state of 1 means the delivery counts of the capacity sum above 0; any other
        // value gives the gray background.
        getRow().setBackgroundResource(data.get_f_query_state() == 1
                ? R.drawable.button_5_green_selector
                : R.drawable.button_5_gray_selector);
        getRow().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // getContext comes from the row's root view, so the activity is started from that
                // view's context.
                Intent intent = new Intent(getContext(), DeliveryGazetEditActivity.class);
                intent.putExtra(DeliveryGazetEditActivity.KEY_CAPACITY_RECID, capacity_rec_id);
                getContext().startActivity(intent);
            }
        });
        getBtnHallCodes().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), HallsCodesInputActivity.class);
                intent.putExtra(HallsCodesInputActivity.kl_local_capacity_rec_id, capacity_rec_id);
                getContext().startActivity(intent);
            }
        });
        // The photo count text itself is the click target that opens the photo screen.
        getPhoto().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), MakeCapacityPhotoActivity.class);
                intent.putExtra(MakeCapacityPhotoActivity.kl_local_capacity_rec_id, capacity_rec_id);
                getContext().startActivity(intent);
            }
        });
    }
}
