/*
 * Manages the player's four-frame sprite near the bottom of the screen, which moves sideways in
 * fixed steps. The sprite lives in a static field, so every instance shares it and createSprite
 * replaces it for all of them. load sets the image and the step size, and must precede
 * createSprite.
 */
package aoc.resource;

import aoc.LoadingCanvas;
import aoc.MyGameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Player{

    MyGameCanvas GC;

    Image mPlayerImage;
    public static Sprite mPlayerSprite;

    private int mMovementX;

    public Player(MyGameCanvas GC){

        this.GC = GC;
    }

    public void load(){
        try{
        int TempPlayerX = 0, TempPlayerY = 0;
        
            // Four times one rounded frame width, so the image splits evenly into the four frames
            // that createSprite cuts.
            TempPlayerX = 4 * (int)(GC.ScreenW * 0.24166666666666667);
            TempPlayerY = (int)(GC.ScreenH * 0.125);

            // A 240-pixel-wide screen gives 6 pixels per move.
            mMovementX = GC.ScreenW / 40;

            mPlayerImage = LoadingCanvas.scaleImage(Image.createImage("/res/items/player/player1.png"), TempPlayerX, TempPlayerY);

        }catch(Exception e){
            System.out.println("Exception in loading Player "+e);
        }
    }

    public void createSprite(){

        mPlayerSprite = new Sprite(Image.createImage(mPlayerImage), (mPlayerImage.getWidth() / 4), (mPlayerImage.getHeight()));
    }

    public Sprite getSprite(){
        return mPlayerSprite;
    }

    public void setPosition(){
        // Centred horizontally, with the top at three quarters of the screen height, e.g. y = 240
        // on a 320-high screen.
        mPlayerSprite.setPosition(GC.ScreenW / 2 - mPlayerSprite.getWidth() / 2, 240 * GC.ScreenH / 320);
    }

    public void repeatFrame(){
        mPlayerSprite.nextFrame();
    }

    public void move(int sign){
        // sign multiplies the step, so negative values move left, positive values move right, and
        // 0 leaves the sprite in place.
        mPlayerSprite.move(mMovementX * sign, 0);
    }

    public void draw (Graphics g){
        mPlayerSprite.paint(g);
    }
}
