/*
 * Holds a single-frame explosion sprite that is about a third of the screen wide and a quarter
 * high, which callers show, hide and place at given coordinates. load and then createSprite must
 * run before the other methods, since those use the sprite that createSprite builds.
 */
package aoc.resource;

import aoc.LoadingCanvas;
import aoc.MyGameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Blast{
    MyGameCanvas GC;

    Image mBlastImage;
    Sprite mBlastSprite;

    public Blast(MyGameCanvas GC){

        this.GC = GC;
    }

    public void load(){
        try{

            // On a 240 by 320 screen this gives 77 by 86 pixels after truncation.
            int TempBlastX = (int) (GC.ScreenW * 0.32083333333333336);
            int TempBlastY = (int) (GC.ScreenH * 0.26875);

            mBlastImage = LoadingCanvas.scaleImage(Image.createImage("/res/items/blast/blast.png"), TempBlastX, TempBlastY);
            
        }catch(Exception e){
            System.out.println("Exception in loading Blast "+e );
        }
    }

    public void createSprite(){
        // The frame is the whole image, so the sprite has exactly one frame.
        mBlastSprite = new Sprite(mBlastImage,mBlastImage.getWidth(),mBlastImage.getHeight());
    }

    public Sprite getSprite(){
        return mBlastSprite;
    }

    public void setVisibility(boolean value){
       mBlastSprite.setVisible(value);
    }

    public void setPosition(int x, int y){
        mBlastSprite.setPosition(x,y);
    }

    public void draw(Graphics g){
        mBlastSprite.paint(g);
    }

}
