/*
 * Click handler that puts the player back at rank 0 and zeroes all three mission counters; it does
 * not refresh the fragment's views itself.
 */
package com.solvenix.jackpotclicker.ranks;

import android.view.View;

class ResetRankListener implements View.OnClickListener {
    final RanksFragment fragment;

    ResetRankListener(RanksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.stateService.setRank(0);
        fragment.stateService.setRankCnt1(0, true);
        fragment.stateService.setRankCnt2(0, true);
        fragment.stateService.setRankCnt3(0, true);
    }
}
