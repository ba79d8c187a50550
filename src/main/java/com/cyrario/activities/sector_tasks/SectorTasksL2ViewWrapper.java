/*
 * Final subclass that only passes the root view up, adding no members of its own.
 */
package com.cyrario.activities.sector_tasks;

import android.view.View;

final
public class SectorTasksL2ViewWrapper extends SectorTasksL1ViewWrapper
{

    public SectorTasksL2ViewWrapper(View base) {
        super(base);
    }
}
