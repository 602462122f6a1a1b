/*
 * Callback that receives the CandidateModel whose row was tapped, as wired by
 * setUpOnClickListener.
 */
package com.ixmetro.president2k16.listeners;

import com.ixmetro.president2k16.model.CandidateModel;

public interface CandidateItemClickListener {
    void onCandidateClick(CandidateModel candidateModel);
}
