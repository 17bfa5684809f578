/*
 * Holds the fixed texts the game shows: a privacy policy link, an about line naming the vendor, a
 * tutorial hint and one briefing per mission.
 */
package com.dortavex.MissionCorba;

import unnamed.AppInfo;

public final class GameText {

    public static String privacyPolicyUrl = "http://games.example/pp/pp.html";
    /**
     * Built once, when the class is first initialised, so it holds whatever AppInfo.vendor was at
     * that moment; MissionCorba's constructor sets the vendor, so this class should not be touched
     * before then.
     */
    public static String aboutText = "This game is developed purely for fun by " + AppInfo.vendor + ".";
    public static String tutorialText = " Tap to fire or 2 key to realese missile/press fire or missile button.";
    
    /**
     * Ten entries, matching the ten level files that LevelSelector lists; several briefings repeat
     * for levels that share an objective.
     */
    public static String[] missionDescriptions = new String[]{
            "you are a pilot of a heavy helicopter.your Objective is to find enemies gun store.",
            "you are a pilot of a heavy helicopter.your Objective is to find truck full of hijak people.",
            "you are a pilot of a heavy helicopter.your Objective is to destroy enemy tank.",
            "you are a pilot of a heavy airoplane.you need to get to the end of the level destroying as many enemy unitson your way as possiable and get bomb.",
            "you are a pilot of a heavy airoplane.you need to get to the end of the level destroying as many enemy unitson your way as possiable and get bomb.",
            "you are a pilot of a heavy helicopter.your Objective is to destroy enemy tank.",
            "you are a pilot of a heavy helicopter.your Objective is to find enemies gun store.",
            "you are a pilot of a heavy helicopter.your Objective is to find truck full of hijak people.",
            "you are a pilot of a heavy airoplane.you need to get to the end of the level destroying as many enemy unitson your way as possiable and get bomb",
            "you are a pilot of a heavy airoplane.you need to get to the end of the level destroying as many enemy unitson your way as possiable and get bomb"
    };
}
