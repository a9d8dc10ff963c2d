/*
 * Converts levels and episodes between LevelData objects and the semicolon-separated text files
 * under the episodes folder. load parses a file into ItemData entries, and save or saveLevel turn
 * them back into lines. Bubble names are written as their index in the shared nameIDs table, and
 * other names as level references with an "l" prefix. When save is asked to rework an episode, it
 * also renumbers that episode's level files by map position, moving files between the episode
 * folder and episodes/0. For a level it can also rebuild the scene and write a png preview.
 */
package com.dorlavo.game.project.stickybubbles.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core2D.physics.PhysicsBox2D;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.project.stickybubbles.logic.GameInventory;
import com.dorlavo.game.project.stickybubbles.object.Bubble;
import com.dorlavo.game.project.stickybubbles.ui.ScreenSaver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class LevelData implements Comparable<LevelData> {

    public Integer id;

    public Integer episodeID;

    public String theme;

    public String background;

    public String particle;

    public Integer order = -1;

    /**
     * Items in file order; for an episode these include the level markers, whose id is the level
     * number.
     */
    public List<ItemData> items = new ArrayList<ItemData>();

    public boolean locked = true;

    public boolean episode = false;

    /**
     * Stored as the first line of a level file written by save.
     */
    public Integer highScore = 0;

    /**
     * Shared by every call; an entry's index is the numeric id written to files.
     */
    public static List<String> nameIDs = new ArrayList<>();
    /**
     * Both lists are static and only grow in getContactedLevels, so what one call collects is
     * still there at the next call.
     */
    static List<ItemData> contactedLevels = new ArrayList<>();
    static List<ItemData> contactedStaticLevels = new ArrayList<>();

    /**
     * Starts from the first item called name and adds every non-static item within 1.25 units of
     * it. If only the start item was added, it looks for static items within 2.25 units and
     * recurses from each one, so a chain of statics can lead to nearby items. If no item has that
     * name, the shared list is returned as it stands.
     */
    private static List<ItemData> getContactedLevels(String name, List<ItemData> items) {
        ItemData itemData = null;
        for (ItemData item : items) {
            if (item.name.equals(name)) {
                itemData = item;
                break;
            }
        }

        if (itemData == null) return contactedLevels;
        if (contactedLevels.isEmpty()) contactedLevels.add(itemData);
        for (ItemData item : items) {
            if (itemData.position.dst(item.position) < 1.25f) {
                if (!item.name.contains("static") && !contactedLevels.contains(item) && itemData != item) {
                    contactedLevels.add(item);
                }
            }
        }

        if (contactedLevels.size() == 1) {
            for (ItemData item : items) {
                if (itemData.position.dst(item.position) < 2.25f) {
                    if (!contactedStaticLevels.contains(item) && !contactedLevels.contains(item) && itemData != item) {
                        if (item.name.contains("static")) {
                            contactedStaticLevels.add(item);
                            getContactedLevels(item.name, items);
                        }
                    }
                }
            }
        }

        return contactedLevels;
    }

    /**
     * Returns the non-bubble item with the smallest y, counting only y below 1000, or null when
     * the list is empty or every item is a bubble.
     */
    public static ItemData getLowestItemData(List<ItemData> items) {
        float tmp = 1000f;
        ItemData res = null;
        for (ItemData item : items) {
            if (item.position.y < tmp) {
                if (!item.name.contains("bubble")) {
                    tmp = item.position.y;
                    res = item;
                }
            }
        }
        return res;
    }

    /**
     * With versionCompare, the episode's level files are first reorganised on disk. Then each item
     * is serialised, the text is written to the level or episode file, and for a level a preview
     * png may be rendered. The method returns the written text.
     */
    public static String save(LevelData levelData, Integer episodeID, Integer levelId, boolean versionCompare) {
        List<ItemData> itemDatas = new ArrayList<>();
        List<ItemData> removed = new ArrayList<>();
        List<ItemData> ignoredItems = new ArrayList<>();

        if (versionCompare) {
            for (ItemData itemData : levelData.items) {
                if (itemData.deleted) {
                    removed.add(itemData);
                }
            }

            // Deleted items leave the list first, so they are neither renumbered nor written out.
            levelData.items.removeAll(removed);
            // Move the files of deleted levels to the new levels folder
            for (ItemData removedItem : removed) {
                FileHandle fileDelete = Gdx.files.local("episodes/" + episodeID + "/" + removedItem.id + ".txt");
                // A removed item without a file is skipped; the items after it are still moved.
                if (!fileDelete.exists()) continue;
                // randomLevelID only returns an id whose txt does not yet exist in episodes/0, so
                // the moved file does not overwrite another level.
                Integer ID = randomLevelID();
                Gdx.files.local("episodes/0" + "/" + ID + ".txt").writeString(fileDelete.readString(), false);
                fileDelete.delete();


                // The png goes to episodes/0 under the same id as its txt.
                FileHandle fileDeletePNG = Gdx.files.local("episodes/" + episodeID + "/" + removedItem.id + ".png");
                Gdx.files.local("episodes/0" + "/" + ID + ".png").writeBytes(fileDeletePNG.readBytes(), false);
                fileDeletePNG.delete();

            }
            for (ItemData itemData : levelData.items) {
                if (itemData.name.contains("bubble")) {
                    continue;
                }
                itemDatas.add(itemData);
            }
            // Example: level markers at (2,5), (1,5) and (0,3) sort to (0,3), (1,5), (2,5) and
            // become ids 1, 2 and 3.
            Collections.sort(itemDatas, new ItemDataComparator());

            List<String> levels = new ArrayList<>();
            List<byte[]> bytes = new ArrayList<>();

            // Renumber the levels by their position in the episode
            int i = 1;
            for (ItemData start : itemDatas) {
                start.id = String.valueOf(i);
                i++;
            }

            for (ItemData itemData : itemDatas) {
                if (itemData.name.contains("bubble")) {
                    continue;
                }

                // name still holds the old file name while id holds the new number. All contents
                // are read into memory before the folder is wiped, because a new name such as
                // 2.txt may be the old name of another level.
                String fileTXTPath = "episodes/" + episodeID + "/" + itemData.name + ".txt";
                FileHandle fileTXT = Gdx.files.local(fileTXTPath);
                if (fileTXT.exists()) {
                    levels.add(fileTXT.readString());
                } else {
                    // A marker with no file in the episode refers to a level from episodes/0; its
                    // file is read and removed there, since it now belongs to the episode.
                    String xFileTXTPath = "episodes/" + 0 + "/" + itemData.name + ".txt";
                    FileHandle xFileTXT = Gdx.files.local(xFileTXTPath);
                    levels.add(xFileTXT.readString());
                    xFileTXT.delete();
                }


                String filePNGPath = "episodes/" + episodeID + "/" + itemData.name + ".png";
                FileHandle filePNG = Gdx.files.local(filePNGPath);
                if (filePNG.exists()) {
                    bytes.add(filePNG.readBytes());
                } else {
                    String xFilePNGPath = "episodes/" + 0 + "/" + itemData.name + ".png";
                    FileHandle xFilePNG = Gdx.files.local(xFilePNGPath);
                    bytes.add(xFilePNG.readBytes());
                    xFilePNG.delete();
                }
                // From here the marker carries its new number as its name, so it is written out
                // below as "l" plus that number.
                itemData.name = itemData.id;
            }


            String episodePath = "episodes/" + episodeID;
            // Removes all old level files and keeps only files whose names contain "episode".
            for (FileHandle file : Gdx.files.local(episodePath).list()) {
                if (!file.name().contains("episode")) {
                    file.delete();
                }
            }

            // levels and bytes were filled in itemDatas order, so index j holds the level that was
            // given id j + 1.
            for (int j = 0; j < itemDatas.size(); j++) {
                if (itemDatas.get(j).name.contains("bubble")) {
                    continue;
                } else {
                    Gdx.files.local("episodes/" + episodeID + "/" + (j + 1) + ".txt").writeString(levels.get(j), false);
                    Gdx.files.local("episodes/" + episodeID + "/" + (j + 1) + ".png").writeBytes(bytes.get(j), false);
                }
            }

            Assets.noAtlasTextureRegions.clear();

            itemDatas.addAll(ignoredItems);
        } else {
            itemDatas.addAll(levelData.items);
        }

        // Each item becomes "id;x;y;" plus an optional "core;" and CRLF. For example,
        // bubble_simple_blue at (1.5, 2) with core bubble_core_bomb gives "2;1.5;2.0;12;".
        String result = "";
        if (!levelData.episode) {
            result += levelData.highScore + "\r\n";
        }

        for (ItemData itemData : levelData.items) {
            String prefix;
            // A name missing from nameIDs is a level reference. In an episode it is written as "l"
            // plus its id, so id 3 gives "l3".
            String id = LevelData.nameToID(itemData.name);
            if (id == null) {
                if (levelData.episode) {
                    id = itemData.id;
                }
                prefix = "l";
            } else {
                prefix = "";
            }

            String value = prefix + id + ";" + itemData.position.x + ";" + itemData.position.y + ";";

            // A null or unknown core gives no index, so no fourth field is written.
            id = nameToID(itemData.core);
            if (id != null) {
                value += id + ";";
            }

            result += value + "\r\n";
        }


        String path = "episodes/" + episodeID;
        FileHandle directory = Gdx.files.local(path);

        FileHandle filePNG = null;
        if (!directory.exists()) directory.mkdirs();
        String filePath;
        // A new standalone level in episodes/0 without an id gets a fresh random one, which names
        // both its txt and png.
        if (!levelData.episode && episodeID == 0 && levelId == null) {
            levelId = LevelData.randomLevelID();
        }

        filePath = "episodes/" + episodeID;
        // Levels are written to <levelId>.txt with a png beside it; episodes are always written to
        // episode.txt with no png.
        if (!levelData.episode && levelId != null) {
            filePath += "/" + levelId + ".png";
            filePNG = Gdx.files.local(filePath);

            filePath = "episodes/" + episodeID;
            filePath += "/" + levelId + ".txt";
        } else {
            filePath += "/episode.txt";
        }

        Gdx.files.local(filePath).writeString(result, false);

        if (!levelData.episode && !GameInventory.instance.copyHighScore) {
            // Example: items at y 1 and 7 give centerY 4. With no items, the starting bounds give
            // 1000 + (-2000) / 2 = 0.
            float minY = 1000;
            float maxY = -1000;
            for (ItemData itemData : levelData.items) {
                if (minY > itemData.position.y) {
                    minY = itemData.position.y;
                }
                if (maxY < itemData.position.y) {
                    maxY = itemData.position.y;
                }
            }

            float centerY = minY + (maxY - minY) / 2;

            // The current assets and physics bodies are cleared, so the preview shows only the
            // bubbles recreated from this level below.
            Assets.removeAll(true);
            PhysicsBox2D.removeAll();

            for (ItemData itemData : levelData.items) {
                Bubble bubble = new Bubble();
                bubble.name = itemData.name;
                bubble.category = itemData.category;
                bubble.core = itemData.core;
                bubble.init();
                bubble.postInit();
                bubble.setTransform(itemData.position, 0);
            }

            // One pass of the renderer is run so the new bubbles are drawn before the screenshot
            // is saved.
            Renderer.renderer.processGameObjects(true);

            ScreenSaver.save(filePNG, centerY);
        }

        return result;
    }

    /**
     * The order here fixes the numeric id in every saved file; reordering or inserting entries
     * changes how existing files load. The isEmpty guard fills the list only once.
     */
    public static void initNameIDs() {
        if (nameIDs.isEmpty()) {
            nameIDs.add("bubble_episode_static");
            nameIDs.add("bubble_simple_gray_static");
            nameIDs.add("bubble_simple_blue");
            nameIDs.add("bubble_simple_brown");
            nameIDs.add("bubble_simple_green");
            nameIDs.add("bubble_simple_lightblue");
            nameIDs.add("bubble_simple_orange");
            nameIDs.add("bubble_simple_red");
            nameIDs.add("bubble_simple_violet");
            nameIDs.add("bubble_simple_white");
            nameIDs.add("bubble_simple_yellow");
            nameIDs.add("bubble_core_goldstar");
            nameIDs.add("bubble_core_bomb");
            nameIDs.add("bubble_core_colors");
            nameIDs.add("bubble_core_wrecker");
        }
    }

    /**
     * Draws values from 1000 to 1000000, both inclusive, until no txt file of that number exists
     * in episodes/0; an existing png alone does not block an id.
     */
    public static Integer randomLevelID() {
        Integer id;
        String fileTXTPath;
        do {
            id = MathUtils.random(1000, 1000000);
            fileTXTPath = "episodes/" + 0 + "/" + id + ".txt";
        } while (Gdx.files.local(fileTXTPath).exists());
        return id;
    }

    /**
     * Example: "bubble_simple_red" gives "7". An unknown or null name gives null, since indexOf
     * finds no match.
     */
    public static String nameToID(String name) {

        initNameIDs();

        int id = nameIDs.indexOf(name);
        if (id < 0) return null;
        return String.valueOf(id);
    }


    /**
     * Parses the format written by save or saveLevel. A line with fewer than three fields throws
     * ArrayIndexOutOfBoundsException, and a non-numeric id, coordinate or core throws
     * NumberFormatException.
     */
    public static LevelData load(String content) {

        initNameIDs();

        // split drops trailing empty strings, so a final CRLF does not produce an empty item line.
        String[] lines = content.split("\r?\n");

        // Episode files reference their levels with an "l" prefix
        boolean versionCompare = content.contains("l1;");

        LevelData levelData = new LevelData();

        int i = 0;

        // Level files from save start with the high score, a line without ';'; those from saveLevel
        // start with an item. If the score does not parse, i stays 0 and that line is read as an
        // item instead.
        if (!versionCompare && !lines[0].contains(";")) {
            try {
                levelData.highScore = Integer.valueOf(lines[0].split(";")[0]);
                i++;
            } catch (Exception e) {

            }
        }

        for (; i < lines.length; i++) {
            String line = lines[i];
            String[] items = line.split(";");
            String itemID = items[0];

            ItemData itemData = new ItemData();
            String itemName;

            // Any id containing "l" is a level reference and all its l characters are stripped, so
            // "l12" becomes "12". Other ids index nameIDs, so "2" becomes bubble_simple_blue.
            if (itemID.contains("l")) {
                itemName = itemID.replace("l", "");
            } else {
                itemName = nameIDs.get(Integer.valueOf(itemID));
            }

            float x = Float.valueOf(items[1]);
            float y = Float.valueOf(items[2]);

            // Cores are read only from level content; in episode content a fourth field is
            // ignored.
            if (items.length > 3 && !versionCompare) {
                String coreID = items[3];
                coreID = nameIDs.get(Integer.valueOf(coreID));
                itemData.core = coreID;
            }

            // id and name get the same value; for a level reference this is the level number as
            // text.
            itemData.id = itemName;
            itemData.name = itemName;
            itemData.position.set(x, y);
            levelData.items.add(itemData);
        }

        return levelData;
    }

    /**
     * Writes the same item lines as save, but with no score line and no preview, to
     * episodes/<episodeIndex>/<levelIndex>.txt.
     */
    public static void saveLevel(LevelData levelData, int episodeIndex, int levelIndex) {
        String result = "";

        for (ItemData itemData : levelData.items) {
            String prefix;
            String id = nameToID(itemData.name);
            if (id == null) {
                if (levelData.episode) {
                    id = itemData.id;
                }
                prefix = "l";
            } else {
                prefix = "";
            }

            String value = prefix + id + ";" + itemData.position.x + ";" + itemData.position.y + ";";

            id = nameToID(itemData.core);
            if (id != null) {
                value += id + ";";
            }

            result += value + "\r\n";
        }

        String filePath = "episodes/" + episodeIndex + "/" + levelIndex + ".txt";
        Gdx.files.local(filePath).writeString(result, false);
    }

    /**
     * Currently empty; createNewLevelData calls it on each new level.
     */
    public void init() {
    }

    /**
     * Orders by order, ascending, and treats two equal values, including two nulls, as 0. Example:
     * -1 against 2 gives -1. If exactly one order is null, unboxing it throws
     * NullPointerException.
     */
    @Override
    public int compareTo(LevelData o) {
        if (Objects.equals(order, o.order))
            return 0;
        return order < o.order ? -1 : 1;
    }


}
