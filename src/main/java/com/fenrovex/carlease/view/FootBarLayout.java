/*
 * Bottom bar of two tabs whose click areas, icons and labels sit at matching indexes in three
 * lists built in initView. Clicking a tab first highlights it through setSelect and then reports
 * its index to the listener set by setOnClickListenerByMenu. Calling setSelect directly changes
 * the highlight without notifying that listener.
 */
package com.fenrovex.carlease.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.util.OnOverListener;

import java.util.ArrayList;
import java.util.List;

public class FootBarLayout extends LinearLayout {
    private List<LinearLayout> linearLayoutList; // 点击区域
    private List<View> imageButtonList; // 标识按钮
    private List<TextView> textViewList; // 标识文字
    /**
     * Indexed in step with imageButtonList and buttonImgs, so each array needs one entry per tab.
     */
    private int[] buttonImgOns = {R.mipmap.footer_img_1_on, R.mipmap.footer_img_2_on}; // 选中的图片
    private int[] buttonImgs = {R.mipmap.footer_img_1, R.mipmap.footer_img_2}; // 未被选中的图片

    private Context mContext;
    private OnOverListener<Integer> menuOnClickListener; // 底部菜单点击事件

    public void setOnClickListenerByMenu( OnOverListener<Integer> l ) {
        menuOnClickListener = l;
    }

    public FootBarLayout(Context context) {
        super(context);
        initView( null, context, 0);
    }

    public FootBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView( attrs, context, 0);
    }

    public FootBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle);
        initView( attrs, context, defStyle);
    }
    private void initView(AttributeSet attrs, Context context, int defStyle) {
        mContext = context;
        View.inflate(context, R.layout.view_foot_bar_layout, this);

        if ( linearLayoutList == null ) {
            linearLayoutList = new ArrayList<>();
        }
        if ( imageButtonList == null ) {
            imageButtonList = new ArrayList<>();
        }
        if ( textViewList == null ) {
            textViewList = new ArrayList<>();
        }

        linearLayoutList.add((LinearLayout) findViewById(R.id.linearLayout0));
        linearLayoutList.add((LinearLayout) findViewById(R.id.linearLayout1));

        imageButtonList.add(findViewById(R.id.imageButton0));
        imageButtonList.add(findViewById(R.id.imageButton1));

        textViewList.add((TextView)findViewById(R.id.textView0));
        textViewList.add((TextView)findViewById(R.id.textView1));

        // finalI captures the index for each iteration, so each click handler reports its own tab.
        for ( int i = 0; i < linearLayoutList.size(); i++ ) {
            final int finalI = i;
            linearLayoutList.get(finalI).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelect(finalI);
                    if (menuOnClickListener != null) {
                        // The index goes out as a one-element array; tapping the second tab sends
                        // {1}.
                        menuOnClickListener.onOver(new Integer[]{finalI});
                    }
                }
            });
        }
    }
    /**
     * Selects the tab whose index equals k and resets every other one; a k outside 0 to 1 matches
     * nothing, so every tab shows its unselected image and colour.
     */
    public void setSelect(Integer k) {
        for (int i = 0; i < imageButtonList.size(); i++) {
            if ( i == k.intValue() ) {
                // 根据k选择使用不同背景，选中效果
                imageButtonList.get(i).setBackgroundResource( buttonImgOns[i] );
                textViewList.get(i).setTextColor(getResources().getColor(R.color.foot_bar_text_sel));
            } else {
                imageButtonList.get(i).setBackgroundResource(buttonImgs[i]);
                textViewList.get(i).setTextColor(getResources().getColor(R.color.foot_bar_text));
            }
        }
    }
}
