/*
 * Tracks one day of nominations and votes: startNomination opens a vote, castVote records yes or
 * no per voter, and closeCurrentNomination tallies it and updates who is on the block. Each player
 * may nominate once and be nominated once per day, and resetForNewDay clears those lists together
 * with the day's best tally. Dead voters may vote yes only while they still hold a ghost vote.
 */
package dev.evmelor.bloodOnTheClocktower.systems;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteManager {

    private BOTCPlayer currentNominator;
    private BOTCPlayer currentNominee;

    /**
     * Holds only the open nomination's votes, keyed by voter; a later vote from the same voter
     * overwrites the earlier one.
     */
    private final Map<BOTCPlayer, Boolean> votes = new HashMap<>();

    private BOTCPlayer playerOnTheBlock = null;
    private int highestVotesToday = 0;

    private final List<BOTCPlayer> playersWhoNominatedToday = new ArrayList<>();
    private final List<BOTCPlayer> playersNominatedToday = new ArrayList<>();

    public boolean startNomination(BOTCPlayer nominator, BOTCPlayer nominee) {
        // All checks run before any state changes, so a refused nomination leaves the current one
        // and its votes untouched.
        if (!nominator.isAlive()) return false;
        if (playersWhoNominatedToday.contains(nominator)) return false;
        if (playersNominatedToday.contains(nominee)) return false;

        this.currentNominator = nominator;
        this.currentNominee = nominee;
        this.votes.clear();

        playersWhoNominatedToday.add(nominator);
        playersNominatedToday.add(nominee);

        return true;
    }

    public boolean castVote(BOTCPlayer voter, boolean voteYes) {
        // A no vote is always accepted and never uses up a ghost vote: a dead player who takes back
        // a yes gets the ghost vote back.
        if (!voteYes) {
            if (Boolean.TRUE.equals(this.votes.put(voter, false)) && !voter.isAlive()) voter.setHasGhostVote(true);
            return true;
        }

        if (!voter.isAlive()) {
            if (!voter.hasGhostVote()) return false;
            // A dead voter's repeated yes is refused, because the ghost vote was already spent by
            // the first yes.
            voter.setHasGhostVote(false);
        }

        this.votes.put(voter, true);
        return true;
    }

    /**
     * Returns the yes count of the nomination.
     */
    public int closeCurrentNomination(int totalAlivePlayers) {
        int yesCount = 0;
        for (boolean vote : votes.values()) {
            if (vote) yesCount++;
        }

        // Majority is half the living rounded up: 7 alive needs 4 yes votes, 6 alive needs 3.
        int requiredMajority = (int) Math.ceil(totalAlivePlayers / 2.0);

        // A majority only takes the block by beating today's best; matching the best clears the
        // block, so best 4 followed by another 4 leaves no one on it.
        if (yesCount >= requiredMajority && yesCount > highestVotesToday) {
            playerOnTheBlock = currentNominee;
            highestVotesToday = yesCount;
        } else if (yesCount == highestVotesToday) {
            playerOnTheBlock = null;
        }

        // Votes stay in the map, so hasVotedYes still reports on the closed nomination until the
        // next one starts.
        currentNominator = null;
        currentNominee = null;
        return yesCount;
    }

    public boolean hasVotedYes(BOTCPlayer voter) {
        // A voter with no entry and a voter who voted no both give false.
        return Boolean.TRUE.equals(votes.get(voter));
    }

    public void resetForNewDay() {
        playerOnTheBlock = null;
        highestVotesToday = 0;
        playersWhoNominatedToday.clear();
        playersNominatedToday.clear();
        votes.clear();
    }

    public BOTCPlayer getPlayerOnTheBlock() {
        return playerOnTheBlock;
    }

    public int getHighestVotesToday() {
        return highestVotesToday;
    }

    public BOTCPlayer getCurrentNominee() {
        return currentNominee;
    }
}
