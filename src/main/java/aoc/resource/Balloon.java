/*
 * Manages one falling enemy balloon: it loads a three-frame strip scaled to the screen and places
 * the sprite just above the top edge in a column range chosen by an index. It moves the sprite
 * down faster as the canvas score rises. load must run before createSprite, which must run before
 * any method that touches the sprite.
 */
package aoc.resource;

import aoc.LoadingCanvas;
import aoc.MyGameCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Balloon{

    MyGameCanvas GC;

    Image mBalloonImage;
    Sprite mBalloonSprite;

    int mBalloonStartX;
    int movementY;

    public Balloon (MyGameCanvas GC,int maxBalloon){

        this.GC = GC;

        // Screen width split into maxBalloon + 1 equal parts, e.g. 240 wide with 3 balloons gives
        // 60.
        mBalloonStartX = GC.ScreenW / (maxBalloon + 1);
        // Integer division: a 320-pixel-high screen gives 2 pixels per move.
        movementY = GC.ScreenH / 110;
    }

    public void load(){
        try{
            int TempBalloonX = 0, TempBalloonY = 0;

            // The width is three times one rounded frame width, so it divides evenly into the
            // three frames that createSprite cuts.
            TempBalloonX = 3 * (int)(GC.ScreenW * 0.20833333333333337);
            TempBalloonY = (int)(GC.ScreenH * 0.209375);

            mBalloonImage = LoadingCanvas.scaleImage(Image.createImage("/res/items/balloon/enemy.png"), TempBalloonX, TempBalloonY);
        }catch(Exception e){
            System.out.println("Exception in loading Balloon"+e);
        }
    }

    public void createSprite(){
        // Sprite needs the image to divide evenly into frames, and the width from load is a
        // multiple of 3.
        mBalloonSprite = new Sprite(mBalloonImage, mBalloonImage.getWidth() / 3, mBalloonImage.getHeight());
    }

    public void setVisibility(boolean value){
        mBalloonSprite.setVisible(value);
    }

    public Sprite getSprite(){
        return mBalloonSprite;
    }

    public void move(){
        // Speed tiers: below 250 the base step, from 250 to 499 one pixel more, and from 500 on
        // two pixels more.
        if(GC.score<250){
                mBalloonSprite.move(0, movementY);
            }else if(GC.score>=250 && GC.score<500){
                mBalloonSprite.move(0, movementY+1);
            }else{
                mBalloonSprite.move(0, movementY+2);
            }
    }

    public void repeatFrame(){
        mBalloonSprite.nextFrame();
    }

    public void setPosition(int index){
        Random r = new Random();
        // Candidate x positions, not in ascending order; on a 240-wide screen they are 60, 30,
        // 137, 90, 120, 150, 180 and 210.
        int balloonX[] = {GC.ScreenW / 4, GC.ScreenW / 8, 4 * GC.ScreenW / 7, 3 * GC.ScreenW / 8, GC.ScreenW / 2, 5 * GC.ScreenW / 8, 3 * GC.ScreenW / 4, 7 * GC.ScreenW / 8};
        // Index 0 picks entry 0 or 1, index 1 picks 2 or 3, index 2 picks 4 or 5, and index 3
        // picks one of 3 to 6. Any other index leaves the position unchanged. The y of minus the
        // sprite height puts it just above the top edge.
        if(index == 0){
            mBalloonSprite.setPosition(balloonX[r.nextInt(2)], -mBalloonSprite.getHeight());
        }
        else  if(index == 1){
            mBalloonSprite.setPosition(balloonX[2 + r.nextInt(2)], -mBalloonSprite.getHeight());
        }
        else  if(index == 2){
            mBalloonSprite.setPosition(balloonX[4 + r.nextInt(2)], -mBalloonSprite.getHeight());
        }
        else  if(index == 3){
            mBalloonSprite.setPosition(balloonX[3 + r.nextInt(4)], -mBalloonSprite.getHeight());
        }
    }

    public void draw(Graphics g){
        mBalloonSprite.paint(g);
    }

}
