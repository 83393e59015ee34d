/*
 * Top bar with a back button, a title and a menu button, inflated from a layout and configured
 * from XML attributes in initView. The back button finishes the host Activity unless a listener is
 * supplied, while the menu button does nothing without one. Click listeners are read when a click
 * happens, so the setters can be called at any point after construction.
 */
package com.fenrovex.carlease.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovex.carlease.R;

/**
 * 左 标题 右
 */
public class TopBarLayout extends RelativeLayout {

    private ImageView btnBack;
    private ImageView btnMenu;
    private TextView title;

    private OnClickListener btnBackClick;
    private OnClickListener btnMenuClick;

    private void initView( AttributeSet attrs, Context context, int defStyle) {
        View.inflate(context, R.layout.view_top_bar_layout, this);

        btnBack = (ImageView)findViewById(R.id.btnBack);
        btnMenu = (ImageView)findViewById(R.id.btnMenu);
        title = (TextView)findViewById(R.id.title);

        // Only attributes present in the styled array are visited through getIndexCount and
        // getIndex; any not present keep the layout's defaults.
        TypedArray typedArray = getContext().obtainStyledAttributes( attrs, R.styleable.TopBarLayout, defStyle, 0);
        int iLength = typedArray.getIndexCount();
        for ( int i =0; i < iLength; i++ ) {
            int attr = typedArray.getIndex(i);
            // 0: 标题, 1: 右按钮可见性, 2: 左按钮可见性
            switch ( attr ) {
                case R.styleable.TopBarLayout_barTitle:
                    title.setText( typedArray.getString( attr ) );
                    // The bold flag is set on the text paint, so it applies to the whole title;
                    // setTitle does the same.
                    title.getPaint().setFakeBoldText(true); // 加粗
                    break;
                case R.styleable.TopBarLayout_menuVisibility:
                    // The value is read as a string and compared with 0, 4 and 8, the numeric
                    // values of View.VISIBLE, INVISIBLE and GONE; any other string leaves
                    // visibility unchanged.
                    String visibilityByBtnRight = typedArray.getString(attr);
                    switch ( visibilityByBtnRight ) {
                        case "0":
                            btnMenu.setVisibility(VISIBLE);
                            break;
                        case "4":
                            btnMenu.setVisibility(INVISIBLE);
                            break;
                        case "8":
                            btnMenu.setVisibility(GONE);
                            break;
                    }
                    break;
                // Same mapping as the menu attribute, applied to the back button.
                case R.styleable.TopBarLayout_navVisibility:
                    String visibilityByBtnLeft = typedArray.getString(attr);
                    switch ( visibilityByBtnLeft ) {
                        case "0":
                            btnBack.setVisibility(VISIBLE);
                            break;
                        case "4":
                            btnBack.setVisibility(INVISIBLE);
                            break;
                        case "8":
                            btnBack.setVisibility(GONE);
                            break;
                    }
                    break;
            }
        }

        // 左-按钮
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read on each click, so a listener set after construction takes
                // effect; the fallback casts the view's context to Activity, which requires the
                // bar to be hosted in one.
                if (btnBackClick != null) {
                    // 外部传递的点击事件
                    btnBackClick.onClick(v);
                } else {
                    // 关闭当前activity
                    ((Activity)getContext()).finish();
                }
            }
        });

        // 右-按钮
        btnMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap on the menu button is ignored.
                if (btnMenuClick != null) {
                    // 外部传递的点击事件
                    btnMenuClick.onClick(v);
                }
            }
        });
    }

    /**
     * 设置返回向上操作方法
     * @param l
     */
    public void setBackOnClickListener(OnClickListener l){
        this.btnBackClick = l;
    }
    /**
     * 设置菜单向上操作方法
     * @param l
     */
    public void setMenuOnClickListener(OnClickListener l){
        this.btnMenuClick = l;
    }

    /**
     * 获取标题
     * @return
     */
    public String getTitle( ) {
        return this.title.getText().toString();
    }
    /**
     * 设置标题
     */
    public void setTitle( String title ) {
        this.title.setText( title );
        this.title.getPaint().setFakeBoldText(true); // 加粗
    }
    /**
     * 设置 标题左-图标
     * @param sId
     */
    public void setBtnBackBackgroundResource( int sId ) {
        // Changes the image drawable through setImageResource; the view background stays as it is.
        this.btnBack.setImageResource(sId);
    }
    /**
     * 设置 标题右-图标
     *
     */
    public void setBtnMenuBackgroundResource( int sId ) {
        this.btnMenu.setImageResource(sId);
    }
    /**
     * 获取 标题-按钮-可见
     * @return VISIBLE INVISIBLE GONE
     */
    public int getVisibilityByBtnBack( ) {
        return this.btnBack.getVisibility();
    }
    /**
     * 设置 标题-按钮-可见
     *
     */
    public void setVisibilityByBtnBack(int newState ) {
        // Takes VISIBLE, INVISIBLE or GONE, the same values the XML attribute maps to.
        this.btnBack.setVisibility( newState );
    }
    /**
     * 获取 标题-按钮-可见
     * @return VISIBLE INVISIBLE GONE
     */
    public int getVisibilityByBtnMenu( ) {
        return this.btnMenu.getVisibility();
    }
    /**
     * 设置 标题-按钮-可见
     *
     */
    public void setVisibilityByBtnMenu(int newState ) {
        this.btnMenu.setVisibility( newState );
    }

    /**
     * All three constructors call initView, so the child views exist before any setter can run.
     */
    public TopBarLayout(Context context) {
        super(context);
        initView( null, context, 0);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView( attrs, context, 0);
    }

    public TopBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle);
        initView( attrs, context, defStyle);
    }
}
