package com.dorlavo.game;

import com.badlogic.gdx.math.Vector3;
import com.dorlavo.game.core.Main;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.device.Device;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.object.Bubble;
import com.dorlavo.game.project.stickybubbles.object.BubbleGun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Probe {
    void dump(String s) {
        System.out.println("== " + s + " level=" + Main.level + " loadLevel=" + Main.loadLevel + " ep=" + BubblesLevel.episodeID + " lvl=" + BubblesLevel.levelID + " score=" + BubblesLevel.score + " cam=" + Renderer.camera.position + " zoom=" + Renderer.camera.zoom);
        if (BubbleGun.instance != null) {
            Vector3 v = Renderer.camera.project(new Vector3(BubbleGun.instance.position.x, BubbleGun.instance.position.y, 0));
            System.out.println("gun " + BubbleGun.instance.position + " screen " + v.x + "," + (Device.HEIGHT - v.y) + " bubble=" + (BubbleGun.instance.bubble == null ? null : BubbleGun.instance.bubble.name));
        }
        for (Bubble b : BubblesGameBoard.bubbles) {
            Vector3 v = Renderer.camera.project(new Vector3(b.position.x, b.position.y, 0));
            System.out.println("  " + b.name + " " + b.position + " core=" + b.core + " screen " + v.x + "," + (Device.HEIGHT - v.y));
        }
    }

    @Test
    public void probe() {
        Device d = new Device();
        d.frames(200);
        dump("start");
        String[] t = System.getProperty("probe", "").split(",");
        if (t.length == 4) {
            float x = Float.parseFloat(t[0]), y = Float.parseFloat(t[1]), x2 = Float.parseFloat(t[2]), y2 = Float.parseFloat(t[3]);
            d.down(x, y);
            for (int i = 1; i <= 10; i++) d.drag(x + (x2 - x) * i / 10, y + (y2 - y) * i / 10);
            d.up(x2, y2);
            for (int i = 0; i < 5; i++) { d.frames(40); dump("after " + i); }
        }
    }
}
