/*
 * Declares a game-services bridge: sign-in state, achievements, score submission and leaderboard,
 * saved games by name and bytes, and resets of achievements and scores.
 */
package com.dorlavo.game.core.base.googleplay;

public interface IGooglePlay {
    void signOut();
    boolean isSignedIn();
    boolean isStarted();
    void signIn();
    void loadAchievements();
    void unlockAchievement(String achId);
    void showAchievements();
    void submitScore(int score);
    void showLeaderBoard();
    void loadGame();
    void saveGame(String s, byte[] bytes);
    void update();

    void showSavedGamesUI();

    void resetAllForAllAchievements();
    void resetAllAchievements();
    void resetAllScores();
}
