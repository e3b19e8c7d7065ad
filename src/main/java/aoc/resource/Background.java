/*
 * Scrolls a full-screen background downward by stacking two copies of one image, each scaled to
 * the screen, one directly above the other. setCoordinates must run before repeat, because it sets
 * the step and the starting offsets. Each repeat call shifts both copies and wraps whichever has
 * left the bottom so that it sits above the other, and draw paints both.
 */
package aoc.resource;

import aoc.LoadingCanvas;
import aoc.MyGameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Background{

    MyGameCanvas GC;

    Image BG1, BG2;

    int BGmove;
    int BGTempX1, BGTempX2, BGTempY1, BGTempY2;

    public Background(MyGameCanvas canvas){
        GC = canvas;
    }

    public void setCoordinates(){

        BGTempX1 = 0;
        BGTempY1 = 0;

        BGTempX2 = 0;
        // The second copy starts one screen height above the first, so their edges meet.
        BGTempY2 = BGTempY1 - GC.ScreenH;

        // Integer division, so a 320-pixel-high screen gives 5 pixels per repeat call.
        BGmove = GC.ScreenH / 56;
    }

    public void load(){
        try{

            BG1 = LoadingCanvas.scaleImage(Image.createImage("/res/items/backgrounds/gameBG.png"), GC.ScreenW, GC.ScreenH);
            BG2 = LoadingCanvas.scaleImage(Image.createImage("/res/items/backgrounds/gameBG.png"), GC.ScreenW, GC.ScreenH);
        }catch(Exception e){
            System.out.println("Exception in loading Background "+e);
        }
    }

    public void draw(Graphics g){

        g.drawImage(BG1, BGTempX1, BGTempY1, 0);
        g.drawImage(BG2, BGTempX2, BGTempY2, 0);
    }

    public void repeat(){

        BGTempY1 += BGmove;
        BGTempY2 += BGmove;

        if(BGTempY1 >= GC.ScreenH){
            // Placing the copy directly above its partner keeps the seam closed, with no gap left
            // between the two copies.
            BGTempY1 = BGTempY2 - GC.ScreenH;
        }
        if(BGTempY2 >= GC.ScreenH){
            BGTempY2 = BGTempY1 - GC.ScreenH;
        }
    }
}
