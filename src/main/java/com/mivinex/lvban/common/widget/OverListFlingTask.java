/*
 * Runs a stepwise scroll-back of an OverListView off the UI thread, reading and writing the view's
 * offsetY, step, minOffset, reverse and stopRequested fields directly. Each step lowers offsetY by
 * step, publishes progress so the UI thread passes the new offset to access$900, then sleeps 20
 * ms. The loop ends at a floor, on interruption or when stopRequested is seen. onPostExecute then
 * turns the integer result code into one final call.
 */
package com.mivinex.lvban.common.widget;

import android.os.AsyncTask;

final class OverListFlingTask extends AsyncTask<Object, Object, Object> {
    final OverListView listView;

    OverListFlingTask(OverListView listview) {
        listView = listview;
    }

    private Integer fling() {
        // stopRequested is checked only after a step and its sleep, so at least one step always
        // runs. Example, not reversed: offsetY 100 with step 30 publishes 70, 40 and 10, then -20
        // is clamped to 0 and the loop ends.
        do {
            listView.offsetY -= listView.step;
            if (listView.reverse) {
                if (listView.offsetY <= listView.minOffset) {
                    listView.offsetY = listView.minOffset;
                    // Code 31 marks a reverse run that reached minOffset. onPostExecute then calls
                    // access$800 instead of applying an offset.
                    return Integer.valueOf(31);
                }
                publishProgress(new Void[0]);
            } else {
                if (listView.offsetY <= 0) {
                    listView.offsetY = 0;
                    break;
                }
                publishProgress(new Void[0]);
            }
            try {
                Thread.sleep(20L);
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
                break;
            }
        } while (!listView.stopRequested);
        return Integer.valueOf(30);
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return fling();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Integer integer1 = (Integer) obj;
        switch (integer1.intValue()) {
        default:
            break;
        case 30:
            OverListView.access$900(listView, listView.offsetY);
            break;
        case 31:
            OverListView.access$800(listView);
            break;
        }
    }

    @Override
    protected final void onProgressUpdate(Object aobj[]) {
        OverListView.access$900(listView, listView.offsetY);
    }
}
