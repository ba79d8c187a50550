/*
 * Finds the tasks text view and the OK button under the wrapped root view on first request and
 * caches them for later calls.
 */
package com.cyrario.activities.sector_tasks;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.groundspam.common.ViewWrapper;
import com.cyrario.R;

public class SectorTasksL1ViewWrapper extends ViewWrapper {

    public SectorTasksL1ViewWrapper(View base) {
        super(base);
    }

    private TextView tvTasks = null;
    public TextView get_tasks() {
        // The null check doubles as the cache test, so a lookup that finds nothing is simply
        // repeated on the next call.
        if (null==tvTasks){
            tvTasks = (TextView) getRootView().findViewById(R.id.tvTasks);
        }
        return tvTasks;
    }

    private Button btnOk = null;
    public Button getBtnOk(){
        if (null==btnOk){
            btnOk = (Button) getRootView().findViewById(R.id.buttonOk);
        }
        return btnOk;
    }

}
