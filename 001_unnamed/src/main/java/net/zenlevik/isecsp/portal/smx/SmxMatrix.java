/*
 * Compound view holding a grid of 16 number plates inflated from one layout. Callers fill it one
 * character per plate from a slice of a longer string, which is how the activities spread a
 * multi-matrix string across several of these views.
 */
package net.zenlevik.isecsp.portal.smx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import java.util.Random;

import net.zenlevik.isecsp.browser.R;

public class SmxMatrix extends RelativeLayout {


    /**
     * Index k holds the plate with id numberPlate(k+1), filled by initViews.
     */
    public SmxNumberPlate[] numberPlates = new SmxNumberPlate[16];
    public static Random random = new Random();

    
    
    public SmxMatrix(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public SmxMatrix(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SmxMatrix(Context context) {
        super(context);
        initViews(context);
    }

    public CharSequence getPlateText(int plateIndex) {
        return numberPlates[plateIndex].getText();
    }


    /**
     * Every constructor calls this, so the array is populated before any setter runs. A plate id
     * absent from the layout leaves a null entry.
     */
    public void initViews(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.matrix44, this);
        numberPlates[0] = (SmxNumberPlate) findViewById(R.id.numberPlate1);
        numberPlates[1] = (SmxNumberPlate) findViewById(R.id.numberPlate2);
        numberPlates[2] = (SmxNumberPlate) findViewById(R.id.numberPlate3);
        numberPlates[3] = (SmxNumberPlate) findViewById(R.id.numberPlate4);
        numberPlates[4] = (SmxNumberPlate) findViewById(R.id.numberPlate5);
        numberPlates[5] = (SmxNumberPlate) findViewById(R.id.numberPlate6);
        numberPlates[6] = (SmxNumberPlate) findViewById(R.id.numberPlate7);
        numberPlates[7] = (SmxNumberPlate) findViewById(R.id.numberPlate8);
        numberPlates[8] = (SmxNumberPlate) findViewById(R.id.numberPlate9);
        numberPlates[9] = (SmxNumberPlate) findViewById(R.id.numberPlate10);
        numberPlates[10] = (SmxNumberPlate) findViewById(R.id.numberPlate11);
        numberPlates[11] = (SmxNumberPlate) findViewById(R.id.numberPlate12);
        numberPlates[12] = (SmxNumberPlate) findViewById(R.id.numberPlate13);
        numberPlates[13] = (SmxNumberPlate) findViewById(R.id.numberPlate14);
        numberPlates[14] = (SmxNumberPlate) findViewById(R.id.numberPlate15);
        numberPlates[15] = (SmxNumberPlate) findViewById(R.id.numberPlate16);
    }

    /**
     * Plate i gets the single character at plateNumberOffset+i, so numbers needs at least
     * plateNumberOffset+16 characters or subSequence throws. With offset 16, plate 0 shows
     * character 16 and plate 15 shows character 31.
     */
    public void setPlateTexts(CharSequence numbers,int plateNumberOffset) {
        for (int i = 0; i < 16; i++) {
            setPlateText(i, numbers.subSequence(plateNumberOffset+i, plateNumberOffset+i+1));
        }

    }

    /**
     * plateIndex must be 0 to 15 to match the array.
     */
    public void setPlateText(int plateIndex, CharSequence text) {
        numberPlates[plateIndex].setText(text);
    }
    
    

}
