/*
 * Provides a bullet sprite that is placed relative to the player sprite and travels upward by a
 * fixed step on each move call. The step comes from the screen height in the constructor. load and
 * createSprite must run in that order before positioning, moving or drawing.
 */
package aoc.resource;

import aoc.LoadingCanvas;
import aoc.MyGameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Bullet{
    MyGameCanvas GC;

    Image mBulletImage;
    Sprite mBulletSprite;

    int movementY;
    
    public Bullet(MyGameCanvas GC){
        this.GC = GC;
        // A 320-pixel-high screen gives 6 pixels per move.
        movementY = GC.ScreenH / 50 ;
    }

    public void load(){
        try{
            // On a 240 by 320 screen this gives 6 by 18 pixels, since the casts truncate 6.67 and
            // 18.67.
            int TempBulletX = (int) (GC.ScreenW * 0.04166666666666666 / 1.5);
            int TempBulletY = (int) (GC.ScreenH * 0.0875 / 1.5);

            mBulletImage = LoadingCanvas.scaleImage(Image.createImage("/res/items/bullet/bullet.png"),TempBulletX,TempBulletY);
        }catch(Exception e){
            System.out.println("Exception in loading Bullet "+e);
        }
    }

    public void createSprite(){
        mBulletSprite = new Sprite(mBulletImage);
    }

    public Sprite getSprite(){
        return mBulletSprite;
    }

    public void setVisibility(boolean value){
        mBulletSprite.setVisible(value);
    }

    public void setPosition(Sprite mPlayerSprite){
        // The bullet's left edge goes at the player's horizontal centre, and its top a quarter of
        // the way down the player.
        mBulletSprite.setPosition(mPlayerSprite.getX() + (mPlayerSprite.getWidth() / 2), mPlayerSprite.getY() + (mPlayerSprite.getHeight() / 4));
    }

    public void move(){
        // A negative y step moves the bullet up the screen.
        mBulletSprite.move(0, -movementY);
    }

    public void draw(Graphics g){
        mBulletSprite.paint(g);
    }
}
