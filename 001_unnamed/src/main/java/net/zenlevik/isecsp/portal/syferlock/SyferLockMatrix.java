/*
 * A RelativeLayout that inflates a three-by-three grid of nine SyferLockNumberBox cells and holds
 * them in numberBoxes, indexed 0 to 8. initViews makes the centre cell (index 4) larger, bold and
 * a distinct colour, then gives the odd-indexed cells 1, 3, 5 and 7 a second colour. Because 4 is
 * even, the loop leaves the centre colour in place. setNumbers fills the cells from a character
 * sequence, one character per cell.
 */
package net.zenlevik.isecsp.portal.syferlock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import net.zenlevik.isecsp.browser.R;

public class SyferLockMatrix extends RelativeLayout {

    /**
     * The slot order follows the numberPlate1..numberPlate9 ids, and every constructor fills all
     * nine through initViews.
     */
    public SyferLockNumberBox[] numberBoxes = new SyferLockNumberBox[9];

    public SyferLockMatrix(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The index must be 0 to 8, or the array access throws.
     */
    public CharSequence getTextAt(int index) {
        return this.numberBoxes[index].getText();
    }

    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.syferlock_matrix33, this);
        this.numberBoxes[0] = (SyferLockNumberBox) findViewById(R.id.numberPlate1);
        this.numberBoxes[1] = (SyferLockNumberBox) findViewById(R.id.numberPlate2);
        this.numberBoxes[2] = (SyferLockNumberBox) findViewById(R.id.numberPlate3);
        this.numberBoxes[3] = (SyferLockNumberBox) findViewById(R.id.numberPlate4);
        this.numberBoxes[4] = (SyferLockNumberBox) findViewById(R.id.numberPlate5);
        this.numberBoxes[4].setTextColor(Color.parseColor("#DB4311"));
        // The size is applied in dp by SyferLockNumberBox.setTextSize.
        this.numberBoxes[4].setTextSize(20);
        this.numberBoxes[4].setTextStyle(Typeface.DEFAULT_BOLD);
        this.numberBoxes[5] = (SyferLockNumberBox) findViewById(R.id.numberPlate6);
        this.numberBoxes[6] = (SyferLockNumberBox) findViewById(R.id.numberPlate7);
        this.numberBoxes[7] = (SyferLockNumberBox) findViewById(R.id.numberPlate8);
        this.numberBoxes[8] = (SyferLockNumberBox) findViewById(R.id.numberPlate9);
        for (int i = 0; i < this.numberBoxes.length; i++) {
            if (i % 2 == 1) {
                this.numberBoxes[i].setTextColor(Color.parseColor("#6EC3C8"));
            }
        }
    }

    /**
     * Reads characters startIndex through startIndex + 8, so the sequence needs at least
     * startIndex + 9 characters or subSequence throws; for example, startIndex 18 puts characters
     * 18 to 26 into cells 0 to 8.
     */
    public void setNumbers(CharSequence numberList, int startIndex) {
        for (int i = 0; i < 9; i++) {
            int charIndex = startIndex + i;
            setTextAt(i, numberList.subSequence(charIndex, charIndex + 1));
        }
    }

    public void setTextAt(int index, CharSequence text) {
        this.numberBoxes[index].setText(text);
    }

    public SyferLockMatrix(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public SyferLockMatrix(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initViews(context);
    }
}
