/*
 * Click handler that sets all three rank mission counters to 1000000, which meets any target up to
 * that size, then calls gotoRanks on the activity; at rank 18 it changes nothing.
 */
package com.solvenix.jackpotclicker.ranks;

import android.view.View;

class CompleteMissionsListener implements View.OnClickListener {
    final RanksFragment fragment;

    CompleteMissionsListener(RanksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.stateService.getRank()!=18) {
            fragment.stateService.setRankCnt1(1000000, true);
            fragment.stateService.setRankCnt2(1000000, true);
            fragment.stateService.setRankCnt3(1000000, true);

            fragment.mainActivity.gotoRanks(null);
        }
    }
}
