/*
 * Callback with three outcomes, two distinct success signals and one error, none carrying data.
 */
package com.ixmetro.president2k16.listeners;

public interface VotePostListener {
    void onFREEVoteSuccess();
    void onPAYEDVoteSuccess();
    void onVotePostError();
}
