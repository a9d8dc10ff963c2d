package com.dorlavo.game;

import com.dorlavo.game.core.utils.Log;
import com.dorlavo.game.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Runs the game from AndroidLauncher on Robolectric for -Dframes frames (600 by default), replaying
 * the touches of -Dtouches, one a line: "down x y", "drag x y", "up x y" or "wait frames".
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Log.enabled = true;
        Device device = new Device();
        String touches = System.getProperty("touches", "");
        if (!touches.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(touches))) {
                String[] words = line.trim().split("\\s+");
                switch (words[0]) {
                    case "down": device.down(Float.parseFloat(words[1]), Float.parseFloat(words[2])); break;
                    case "drag": device.drag(Float.parseFloat(words[1]), Float.parseFloat(words[2])); break;
                    case "up": device.up(Float.parseFloat(words[1]), Float.parseFloat(words[2])); break;
                    case "wait": device.frames(Integer.parseInt(words[1])); break;
                    default: break;
                }
            }
        }
        device.frames(Integer.getInteger("frames", 600));
    }
}
