/*
 * Saves the running level to a compressed local file and rebuilds it from that file. save reads
 * the static board state in BubblesGameBoard, BubblesLevel, BubbleGun, Background and the player's
 * boosters, writes it as colon- and semicolon-separated text in lines joined by "\r\n", and hands
 * the bytes to Zipper. load decompresses the same text and reads it back field by field, so both
 * methods must keep the same field order. The file handle and a scratch vector are static and
 * shared by every method, and updateFileHandle runs before the handle is used. The disabled flag
 * turns save into a no-op and makes load return false.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.dorlavo.game.core.utils.MethodStatistics;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.level.Levels;
import com.dorlavo.game.project.stickybubbles.level.Zipper;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.object.Background;
import com.dorlavo.game.project.stickybubbles.object.Bubble;
import com.dorlavo.game.project.stickybubbles.object.BubbleCore;
import com.dorlavo.game.project.stickybubbles.object.BubbleGun;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

public class LevelState
{
    /**
     * Resolved lazily from the inventory's level file name, then kept for every later call.
     */
    static FileHandle fileHandle;
    /**
     * Scratch vector reused for each position and velocity, so no vector is allocated per bubble
     * or core.
     */
    static Vector2 tmpV = new Vector2();

    /**
     * When true, save writes nothing and load returns false after marking the level to skip saved
     * state.
     */
    static boolean disabled = false;
    static MethodStatistics statistics = new MethodStatistics();

    /**
     * Creates the handle only while it is null; once set, delete, save, hasLevelState and load all
     * reuse it.
     */
    public static void updateFileHandle()
    {
        if (fileHandle == null)
        {
            fileHandle = Gdx.files.local(GameInventory.instance.getLevelFileName());
        }
    }

    /**
     * Removes the saved state, so hasLevelState returns false until the next save.
     */
    public static void delete()
    {
        updateFileHandle();
        fileHandle.delete();
    }

    public static void save()
    {
        if (disabled) return;

        updateFileHandle();

        // A level already marked completed is not saved; its file is deleted instead.
        boolean levelCompleted = BubblesGameBoard.gameBoard != null && BubblesGameBoard.gameBoard.levelCompleted;

        if (!levelCompleted)
        {
            for (int j = 0; j < BubblesGameBoard.bubbles.size(); j++)
            {
                Bubble bubble = BubblesGameBoard.bubbles.get(j);

                if (bubble.aboutToDelete || bubble.doAboutToDelete || bubble.doDelete)
                {
                    continue;
                }

                bubble.isStatic();
                levelCompleted = false;
            }
        }

        if (levelCompleted)
        {
            delete();
            return;
        }

        // Nothing is written unless the board, gun, loaded gun bubble, level and background all
        // exist and the game dialog is hidden; in those cases any earlier file stays as it was.
        if (BubblesGameBoard.gameBoard == null) return;
        if (BubbleGun.instance == null) return;
        if (BubblesLevel.instance == null) return;
        if (BubblesLevel.background == null) return;
        if (HUD.instance.gameDialog == null) return;
        if (HUD.instance.gameDialog.isVisible()) return;
        if (BubbleGun.instance.bubble == null) return;

        // Line layout: level header, boosters, bubbles, bubble connections, loose cores

        String line = "";

        // Header fields 0 to 14 in the order load reads them: episode, level, score, cost, bonus,
        // max spree, completed flag, spree counter, gun bubble name, gun x and y, two packed
        // colors, gradient direction, shot counter. A null gun bubble name is written as the text
        // "null", which load checks for.
        line += BubblesLevel.episodeID + ":";
        line += BubblesLevel.levelID + ":";

        line += BubblesLevel.score + ":";
        line += BubblesLevel.cost + ":";
        line += BubblesLevel.bonus + ":";
        line += BubblesLevel.maxSpree + ":";
        line += BubblesGameBoard.gameBoard.levelCompleted + ":";
        line += BubblesLevel.spreeCounter+ ":";

        line += BubbleGun.instance.bubble.name+ ":";
        line += BubbleGun.instance.position.x+ ":";
        line += BubbleGun.instance.position.y+ ":";

        // Each color is packed into one RGBA8888 int; load rebuilds it with new Color(int).
        line += Color.rgba8888(BubblesLevel.background.color1) + ":";
        line += Color.rgba8888(BubblesLevel.background.color2) + ":";
        line += BubblesLevel.background.gradientDirection + ":";
        line += BubblesLevel.shootedCounter + "\r\n";

        // One type:count record per booster, in list order; load ignores the type and restores
        // counts by position.
        for (BoosterData boosterData : BubblesManager.playerItem.boosters)
        {
            line += boosterData.type+ ":"+boosterData.count+ ";";
        }

        line += "\r\n";


        // Every bubble, skipped ones included, gets a fresh id from the global Bubble.counter
        // before anything is written, so the bubble line and the connection line refer to the same
        // ids.
        for (int i = 0; i < BubblesGameBoard.bubbles.size(); i++)
        {
            BubblesGameBoard.bubbles.get(i).id = Bubble.counter++;
        }

        for (int i = 0; i < BubblesGameBoard.bubbles.size(); i++)
        {
            Bubble bubble = BubblesGameBoard.bubbles.get(i);

            // Bubbles flagged for deletion are left out of both the bubble line and the connection
            // line.
            if (bubble.aboutToDelete || bubble.doAboutToDelete || bubble.doDelete) continue;

            bubble.getPosition();

            tmpV.set(bubble.body.getLinearVelocity());

            // Bubble record id:name:core:x:y:vx:vy:angular with a trailing colon before the
            // semicolon; split(":") drops that empty last field, so load sees eight fields. A null
            // core is written as "null".
            line += (bubble.id + ":");
            line += (bubble.name + ":");
            line += (bubble.core + ":");
            line += (bubble.position.x + ":");
            line += (bubble.position.y+ ":");
            line += (tmpV.x+ ":");
            line += (tmpV.y+ ":");
            line += (bubble.body.getAngularVelocity()+ ":");
            line += ";";
        }

        line += "\r\n";


        for (int i = 0; i < BubblesGameBoard.bubbles.size(); i++)
        {
            Bubble bubble = BubblesGameBoard.bubbles.get(i);

            if (bubble.aboutToDelete || bubble.doAboutToDelete || bubble.doDelete) continue;

            // Connection record is the bubble's id followed by its linked ids, e.g. "4:7:9;"; a
            // bubble with no links writes just "4;", which load skips. Linked bubbles that were
            // left out still have their ids written, and load skips ids it cannot find.
            line += bubble.id;

            for (int j = 0; j < bubble.connected.size(); j++)
            {
                line += (":" + bubble.connected.get(j).id);
            }
            line += ";";
        }

        line += "\r\n";


        // Loose cores are those not being deleted that have no parent bubble or whose parent is
        // flagged doAboutToDelete or doDelete; a core inside a kept bubble is covered by that
        // bubble's core field instead.
        for (BubbleCore bubbleCore : BubblesGameBoard.bubbleCores)
        {
            if(bubbleCore.doDelete)
            {
                continue;
            }

            if( bubbleCore.parentBubble!=null )
            {
                if(!(bubbleCore.parentBubble.doAboutToDelete || bubbleCore.parentBubble.doDelete))
                {
                    continue;
                }
            }

            bubbleCore.getPosition();

            tmpV.set(bubbleCore.body.getLinearVelocity());

            // Core record name:x:y:vx:vy:angular, six fields once the trailing empty one is
            // dropped.
            line += (bubbleCore.name + ":");
            line += (bubbleCore.position.x + ":");
            line += (bubbleCore.position.y+ ":");
            line += (tmpV.x+ ":");
            line += (tmpV.y+ ":");
            line += (bubbleCore.body.getAngularVelocity()+ ":");
            line += ";";
        }

        // When no core was written this last line is empty, and split("\r\n") in load drops it,
        // which is why load reads cores only when there are five lines.
        line += "\r\n";


        if(fileHandle==null || !fileHandle.exists())
        {
            fileHandle = Gdx.files.local(GameInventory.instance.getLevelFileName());
        }

        byte[] bytes = line.getBytes();
        Zipper.compressAndWriteToFile(bytes, fileHandle);
    }

    /**
     * Reports only whether the file exists; it does not check that the file can be decoded.
     */
    public static boolean hasLevelState()
    {
        updateFileHandle();
        return fileHandle.exists();
    }

    /**
     * Rebuilds the board from the saved file and returns true. Every failure path reloads the
     * level without saved state and returns false; a field that does not parse throws, and the
     * caller reloads the level.
     */
    public static boolean load()
    {
        // Returns without reloading the level, unlike the checks below.
        if (disabled)
        {
            BubblesLevel.instance.doNotLoadLevelState = true;
            return false;
        }

        updateFileHandle();

        if (!fileHandle.exists())
        {
            BubblesLevel.instance.doNotLoadLevelState = true;
            BubblesLevel.instance.loadLevel(BubblesLevel.episodeID, BubblesLevel.levelID, false);
            return false;
        }



        String data;
        try
        {
            data = Zipper.decompress(fileHandle.readBytes());
        }
        catch (Exception e)
        {
            BubblesLevel.instance.doNotLoadLevelState = true;

            BubblesLevel.instance.loadLevel(BubblesLevel.episodeID, BubblesLevel.levelID, false);

            return false;
        }

        if (data == null)
        {
            BubblesLevel.instance.doNotLoadLevelState = true;

            BubblesLevel.instance.loadLevel(BubblesLevel.episodeID, BubblesLevel.levelID, false);

            return false;
        }

        // Fewer than three lines means there is no bubble line, so the saved state is dropped and
        // the level reloaded.
        String[] lines = data.split("\r\n");

        if (lines.length < 3)
        {
            BubblesLevel.instance.doNotLoadLevelState = true;

            BubblesLevel.instance.loadLevel(BubblesLevel.episodeID, BubblesLevel.levelID, false);

            return false;
        }

        String[] fields = lines[0].split(":");

        // Episode and level IDs are stored first so every later reload uses the saved level.
        Integer episodeID = Integer.valueOf(fields[0]);
        Integer levelID = Integer.valueOf(fields[1]);
        BubblesLevel.episodeID = episodeID;
        BubblesLevel.levelID = levelID;

        BubblesLevel.instance.score = Integer.valueOf(fields[2]);
        BubblesLevel.instance.cost = Integer.valueOf(fields[3]);
        BubblesLevel.instance.bonus = Integer.valueOf(fields[4]);
        BubblesLevel.instance.maxSpree = Integer.valueOf(fields[5]);
        // Compared as text, so anything but "true" reads as false.
        BubblesGameBoard.gameBoard.levelCompleted = "true".equals(fields[6]);
        BubblesLevel.instance.spreeCounter = Integer.valueOf(fields[7]);

        if (BubblesGameBoard.gameBoard.levelCompleted)
        {
            BubblesLevel.instance.doNotLoadLevelState = true;

            BubblesLevel.instance.loadLevel(BubblesLevel.episodeID, BubblesLevel.levelID, false);

            return false;
        }

        String bubbleNameForGun = fields[8];
        Vector2 positionForGun = new Vector2(Float.parseFloat(fields[9]),Float.parseFloat(fields[10]));
        Color color1 = new Color(Integer.valueOf(fields[11]));
        Color color2 = new Color(Integer.valueOf(fields[12]));
        boolean gradientDirection = "true".equals(fields[13]);
        // The shot counter is the optional fifteenth field; a header without it leaves
        // BubblesLevel.shootedCounter unchanged.
        if(fields.length>14)
        {
            BubblesLevel.shootedCounter = Integer.valueOf(fields[14]);
        }

        BubblesLevel.instance.levelData = Levels.instance.loadLevelData(episodeID, levelID);

        // Counts are applied by index j into playerItem.boosters, matching the order save wrote
        // them; the saved type in lineBoosters[0] is not read.
        fields = lines[1].split(";");

        for (int j = 0; j < fields.length; j++)
        {
            String[] lineBoosters = fields[j].split(":");

            BoosterData boosterData = BubblesManager.playerItem.boosters.get(j);
            boosterData.count = Integer.valueOf(lineBoosters[1]);
        }

        String[] lineBubblesData = lines[2].split(";");

        // Existing bubbles are cleared before the saved ones are added.
        BubblesGameBoard.gameBoard.bubbles.clear();

        for (int j = 0; j < lineBubblesData.length; j++)
        {
            String[] singleBubbleData = lineBubblesData[j].split(":");
            // An empty bubble line splits to one empty string, which becomes a one-field record
            // here, so the file is deleted and the level reloaded.
            if (singleBubbleData.length <= 1)
            {
                delete();

                BubblesLevel.instance.loadLevel(BubblesLevel.episodeID, BubblesLevel.levelID, false);

                return false;
            }

            Bubble bubble = new Bubble();
            bubble.id = Integer.valueOf(singleBubbleData[0]);
            bubble.name = singleBubbleData[1];

            // The text "null" written for a missing core becomes a null reference again.
            bubble.core = "null".equals(singleBubbleData[2]) ? null : singleBubbleData[2];

            bubble.init();
            bubble.postInit();

            tmpV.set(Float.parseFloat(singleBubbleData[3]), Float.parseFloat(singleBubbleData[4]));
            bubble.setTransform(tmpV, 0);

            tmpV.set(Float.parseFloat(singleBubbleData[5]), Float.parseFloat(singleBubbleData[6]));
            bubble.body.setLinearVelocity(tmpV.x, tmpV.y);

            bubble.body.setAngularVelocity(Float.parseFloat(singleBubbleData[7]));

            if (!BubblesGameBoard.gameBoard.bubbles.contains(bubble))
            {
                BubblesGameBoard.gameBoard.bubbles.add(bubble);
            }
        }

        lineBubblesData = lines[3].split(";");
        for (int j = 0; j < lineBubblesData.length; j++)
        {
            String[] singleBubbleConnectData = lineBubblesData[j].split(":");

            // A record holding only an id, i.e. a bubble with no links, is skipped.
            if (singleBubbleConnectData.length <= 1)
            {
                continue;
            }

            Bubble bubble = BubblesGameBoard.gameBoard.getBubbleByID(Integer.valueOf(singleBubbleConnectData[0]));

            if (bubble == null) continue;

            for (int k = 1; k < singleBubbleConnectData.length; k++)
            {
                Bubble bubble2 = BubblesGameBoard.gameBoard.getBubbleByID(Integer.valueOf(singleBubbleConnectData[k]));

                if (bubble2 == null) continue;

                // Pairs already in bubble.connected are skipped, so a pair listed more than once
                // is connected once.
                if (!bubble.connected.contains(bubble2))
                {
                    BubblesGameBoard.gameBoard.connectBubble(bubble, bubble2);
                }
            }
        }

        // There are five lines only when save wrote at least one loose core; otherwise split
        // dropped the empty last line.
        if(lines.length==5)
        {
            lineBubblesData = lines[4].split(";");

            for (int j = 0; j < lineBubblesData.length; j++)
            {
                String[] singleBubbleData = lineBubblesData[j].split(":");
                if (singleBubbleData.length <= 1)
                {
                    continue;
                }

                BubbleCore bubbleCore = new BubbleCore();
                bubbleCore.name = singleBubbleData[0];

                bubbleCore.init();
                bubbleCore.postInit();
                bubbleCore.layer = 1;

                tmpV.set(Float.parseFloat(singleBubbleData[1]), Float.parseFloat(singleBubbleData[2]));
                bubbleCore.setTransform(tmpV, 0);

                BubblesGameBoard.bubbleCores.add(bubbleCore);

                tmpV.set(Float.parseFloat(singleBubbleData[3]), Float.parseFloat(singleBubbleData[4]));
                bubbleCore.body.setLinearVelocity(tmpV.x, tmpV.y);

                bubbleCore.body.setAngularVelocity(Float.parseFloat(singleBubbleData[5]));
            }
        }




        Background background = BubblesLevel.background;

        // A missing background is created and initialised; an existing one is registered again and
        // its frame rebuilt.
        if (background == null)
        {
            background = new Background();
            BubblesLevel.background = background;
            background.init();
        }
        else
        {
            background.register();
            background.createFrame();
            background.postInit();
        }

        // The corner order swaps with the direction.
        if(background.gradientSprite!=null)
        {
            // The saved colors and direction are applied only when the background has a gradient
            // sprite; otherwise they are discarded.
            background.color1.set(color1);
            background.color2.set(color2);
            background.gradientDirection = gradientDirection;
            if(gradientDirection)
            {
                background.gradientSprite.setGradientColor(color2,color1,color1,color2);
            }
            else
            {
                background.gradientSprite.setGradientColor(color1,color2,color2,color1);
            }
        }

        for (Bubble bubble : BubblesGameBoard.gameBoard.bubbles)
        {
            bubble.getPosition();
        }


        // Resets the bubble count to 0, sets the HUD's current and target points to it, clears
        // restart and cancel mode, then updates the level.
        BubblesLevel.instance.bubbles = 0;
        HUD.instance.gameControls.currentPoints = BubblesLevel.instance.bubbles;
        HUD.instance.gameControls.targetPoints = BubblesLevel.instance.bubbles;
        BubblesLevel.instance.restart = false;
        BubblesLevel.instance.cancelMode = false;
        BubblesLevel.instance.update();


        // A new gun is always created; it gets a bubble only when a name was saved, and that
        // bubble takes the saved color name and position.
        BubbleGun bubbleGun = new BubbleGun();

        bubbleGun.init();

        if(!("null".equals(bubbleNameForGun))&&bubbleNameForGun!=null)
        {
            bubbleGun.createBubble(true);
            bubbleGun.setColor(bubbleNameForGun);
            bubbleGun.setTransform(positionForGun, 0);
        }
        return true;
    }
}
