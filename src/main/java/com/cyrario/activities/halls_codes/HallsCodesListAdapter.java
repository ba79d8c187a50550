/*
 * Flattens the capacity's halls and their codes into one row sequence, where each hall header is
 * followed by that hall's code rows. getCount sums halls and codes, and isHallPos walks the same
 * order to turn a position into a hall index and a code index. getView then inflates a header or a
 * code row and binds an add or remove listener. The constructor routes the capacity's change
 * signal to this adapter, and onInfo refreshes the list. For example, halls with 2 and 1 codes
 * give 5 rows.
 */
package com.cyrario.activities.halls_codes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.groundspam.kurier.capacity.HallCodesEntity;
import com.groundspam.kurier.capacity.KurierCapacityEntity;
import com.cyrario.R;

import support.synapse.EndPointWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;

/**
 * Адаптер для списка подъездов и кодов
 */
public final class HallsCodesListAdapter extends BaseAdapter implements InfoReceiver {
   private LayoutInflater mLayoutInflater = null;
   private KurierCapacityEntity capacity = null;
   /**
    * Weak endpoint that forwards the capacity's change signal to onInfo; onInfo compares the
    * sender against its SENDER_ID.
    */
   private final EndPointWeakSynapse mOnDataChange = new EndPointWeakSynapse(this);

   public HallsCodesListAdapter(LayoutInflater layoutInflater, KurierCapacityEntity capacityData) {
      if (layoutInflater == null)   throw new AssertionError("is null");
      if (capacityData == null)   throw new AssertionError("is null");
      mLayoutInflater = layoutInflater;
      capacity = capacityData;
      capacity.onChange().routeTo(mOnDataChange);
   }

   @Override
   public void onInfo(Info... info) {
      // Only the first Info is checked, and the list refreshes only when it comes from this
      // adapter's endpoint.
      if(info[0].isFrom(mOnDataChange.SENDER_ID)) {
         notifyDataSetChanged();
      }
   }

   @Override
   public int getCount() {
      // подъезды и коды
      int result = 0;
      // One row per hall plus one per code: halls with 2 and 1 codes give 2 + 3 = 5.
      result += this.capacity.getHouseCodesEntity().count();
      for ( int i = 0; i < this.capacity.getHouseCodesEntity().count(); i++ ) {
         result += this.capacity.getHouseCodesEntity().get(i).countCodes();
      }
      return result;
   }

   /**
    * Walks the halls in order and advances rowPos once for each header and once for each code.
    * With codes (2,1), index 0 gives (true,0,-1), index 2 gives (false,0,1), index 3 gives
    * (true,1,-1) and index 4 gives (false,1,0). Any index at or beyond getCount() ends the loops
    * and throws an Error.
    */
   public IsHallPosResult isHallPos(int index) {
      int rowPos = 0;
      for ( int i = 0; i < this.capacity.getHouseCodesEntity().count(); i++ ) {
         if (rowPos == index) {  //я нашол подъезд
            return new IsHallPosResult(true, i, -1);
         }
         rowPos++;
         //исследуем коды подъезда
         HallCodesEntity hallCodes = this.capacity.getHouseCodesEntity().get(i);
         for ( int j = 0; j < hallCodes.countCodes(); j++ ) {
            if (rowPos == index) {
               //Я нашол код и его подъезд
               return  new IsHallPosResult(false, i, j);
            }
            rowPos++;
         }
      }
      throw new Error("Invalid index " + String.valueOf(index));
   }

   @Override
   public Object getItem(int position) {
      // The row position itself serves as the item; no entity is returned.
      return position;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View result;
      // convertView is not used, so every call inflates a new row view.
      IsHallPosResult hallPos = isHallPos(position);
      final Context context = mLayoutInflater.getContext();
      if ( hallPos.is_hall()) {
         result = mLayoutInflater.inflate(R.layout.halls_codes_head, parent, false);
         TextView tv = (TextView) result.findViewById(R.id.textView9);
         tv.setText(context.getString(R.string.hall_code_input_list_caption,
                 String.valueOf(this.capacity.getHouseCodesEntity().get(hallPos.get_hall_index()).getHall())));
         ImageButton ib = (ImageButton) result.findViewById(R.id.imageButton);

         // Passes the record id and hall index so the input dialog can locate this same hall.
         ib.setOnClickListener(new OnCodeAddClickListener(this.capacity.get_capacity_rec_id().getValue().getLong(), hallPos.get_hall_index()));
      } else {
         //Я нашол код
         result = mLayoutInflater.inflate(R.layout.halls_codes_code, parent, false);
         TextView tv = (TextView) result.findViewById(R.id.textView9);
         tv.setText(context.getString(R.string.hall_code_input_list_code,
                 this.capacity.getHouseCodesEntity().get(hallPos.get_hall_index()).getCode(hallPos.get_code_index()).get_code().getValue().getStr()));
         ImageButton ib = (ImageButton) result.findViewById(R.id.imageButton);
         // The listener holds the hall entity and the code index as of this bind.
         ib.setOnClickListener(new OnCodeRemoveClickListener(this.capacity.getHouseCodesEntity().get(hallPos.get_hall_index()), hallPos.get_code_index()));
      }
      return result;
   }

   /**
    * Mapping result; the code index is -1 for hall header rows.
    */
   private static class IsHallPosResult {
      public IsHallPosResult(boolean is_hall, int hall_numb, int code_numb) {
         this.f_is_hall = is_hall;
         this.f_hall_numb = hall_numb;
         this.f_code_numb = code_numb;
      }
      public boolean is_hall() { return this.f_is_hall; }
      public int get_hall_index() { return this.f_hall_numb; }
      public int get_code_index() {return this.f_code_numb;}
      private boolean f_is_hall;
      private int f_hall_numb;
      private int f_code_numb;
   }
}
