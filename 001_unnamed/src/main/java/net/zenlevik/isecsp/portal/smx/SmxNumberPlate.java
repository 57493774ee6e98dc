/*
 * Single-cell view that inflates a layout into itself and keeps its one TextView, through which
 * getText and setText read and write the shown character.
 */
package net.zenlevik.isecsp.portal.smx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.zenlevik.isecsp.browser.R;

public class SmxNumberPlate extends RelativeLayout {
    

    
    public TextView numberText;
    
    
    public SmxNumberPlate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SmxNumberPlate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmxNumberPlate(Context context) {
        super(context);
        initView(context);
    }
    
    /**
     * Called by each constructor. numberText stays null if the inflated layout has no numbertext
     * view.
     */
    public void initView(Context context)
    {
        LayoutInflater.from(context)
        .inflate(R.layout.numberplate, this);
        numberText=(TextView)findViewById(R.id.numbertext);

    }
    
    
    public CharSequence getText()
    {
        return numberText.getText();
    }

    
    /**
     * SmxMatrix passes one character at a time here.
     */
    public void setText(CharSequence text)
    {
        numberText.setText(text);
    }


}
