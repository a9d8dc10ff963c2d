/*
 * Draws an integer as a row of digit textures from the "gui" atlas, centered on position, in layer
 * 3 with its own draw call. setValue rebuilds the digit list only when the value changes. draw
 * tints each digit with color and then restores the batch's previous tint.
 */
package com.dorlavo.game.project.stickybubbles.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core2D.gameobject.GameObject2D;

import java.util.ArrayList;
import java.util.List;

public class DigitLabel extends GameObject2D {
    static Color batchColor = new Color();
    public Color color = new Color();
    List<TextureRegion> digits = new ArrayList<TextureRegion>();
    Integer value;

    public DigitLabel(Vector2 digitSize, Vector2 pos){
        this.layer = 3;
        ownDraw = true;
        // Each digit is 1.46 times as tall as it is wide.
        this.size.set(digitSize.x, digitSize.x*1.46f);
        this.position.set(pos);
        register();
    }

    @Override
    public void draw(SpriteBatch batch) {
        if(digits.isEmpty() || hide) {

            return;
        }
        batchColor.set(batch.getColor());
        batch.setColor(color);
        float margin = 2.1f;
        // Offset that centers the row: with three digits of width 1, localPos is -2.1, so the
        // digits start at -2.6, -0.5 and 1.6 from position.x.
        float localPos = (digits.size()-1)*size.x * margin/2f * -1;

        int n = 0;
        for(TextureRegion digit : digits){
            float x = position.x + localPos - size.x/2f;
            // Each digit is scaled by 2 about its own center, so it is drawn at twice its size
            // while the spacing stays 2.1 widths.
            batch.draw(digit, x + n*size.x*margin, position.y + size.y/2f  - size.y/2f, size.x /2f, size.y/2f, size.x, size.y, 2f,2f,0);
            n++;
        }
        batch.setColor(batchColor);

    }

    public void setValue(Integer value){
        // Equal values, including two nulls, keep the current digits.
        if(value == null ? this.value == null : value.equals(this.value)) return;
        digits.clear();
        this.value = value;
        if(value == null) return;

        // one texture region per decimal digit
        int beginIndex =0;
        for(int n = 0; n<String.valueOf(value).length(); n++){
            // Each character of the decimal text names its own texture region.
            digits.add(Assets.getTextureRegion("gui", String.valueOf(value).substring(beginIndex, ++beginIndex)));
        }

    }

    @Override
    public boolean nonstop() {
        return true;
    }
}
