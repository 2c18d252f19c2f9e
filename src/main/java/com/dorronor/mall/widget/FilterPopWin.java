/*
 * A full-width dropdown PopupWindow with three grid lists of filter options: category, type and
 * the "yuyue" option. Tapping an item in a list stores the selected string through that list's
 * adapter callback. Clear resets all three and reports empty strings; confirm reports the current
 * values to the listener and closes the window. Titles and data are passed straight through to the
 * matching RvFilterAdapter.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.mall.adapter.RvFilterAdapter;
import com.dorronor.waimai.R;

import java.util.List;

public class FilterPopWin extends PopupWindow {

    private OnItemClickListener mListener;

    @BindView(R.id.rvProductsCate)
    RecyclerView rvProductsCate;

    @BindView(R.id.rvProductType)
    RecyclerView rvProductType;

    @BindView(R.id.rvNeedYuyue)
    RecyclerView rvNeedYuyue;

    @BindView(R.id.tv_clear)
    TextView tvClear;

    @BindView(R.id.tv_sure)
    TextView tvSure;

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;


    /**
     * An empty string means nothing is selected; this is also the value reported after clear.
     */
    private String mCategory = "";
    private String mType = "";
    private String mYuyue = "";
    private RvFilterAdapter mFilterCate;
    private RvFilterAdapter mFilterType;
    private RvFilterAdapter mFilterNeedYuyue;

    public FilterPopWin(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.mall_popwin_filter, null);
        // Must run before the adapters are attached, because it fills the @BindView fields from
        // the inflated view.
        ButterKnife.bind(this, view);
        this.setContentView(view);

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that touches outside the window and the back key can
        // dismiss it.
        this.setBackgroundDrawable(new ColorDrawable());

        mFilterCate = new RvFilterAdapter(context);
        mFilterType = new RvFilterAdapter(context, false);
        mFilterNeedYuyue = new RvFilterAdapter(context, false);

        rvProductsCate.setAdapter(mFilterCate);
        rvProductsCate.setLayoutManager(new GridLayoutManager(context, 3));

        rvProductType.setAdapter(mFilterType);
        rvProductType.setLayoutManager(new GridLayoutManager(context, 3));

        rvNeedYuyue.setAdapter(mFilterNeedYuyue);
        rvNeedYuyue.setLayoutManager(new GridLayoutManager(context, 3));

        // Each listener keeps only the latest value its adapter reports; the value is not sent out
        // until clear or confirm is pressed.
        mFilterCate.setListener(category -> mCategory = category);
        mFilterType.setListener(type -> mType = type);
        mFilterNeedYuyue.setListener(yuyue -> mYuyue = yuyue);

        // rl_root is the full-screen root, so a tap outside the option lists closes the window
        // without reporting.
        rlRoot.setOnClickListener(v -> dismiss());
    }

    public void setFilterCateTitle(List<String> titles) {
        mFilterCate.setTitle(titles);
    }

    public void setFilterCateData(List<String> data) {
        mFilterCate.setData(data);
    }

    public void setFilterTypeTitle(List<String> titles) {
        mFilterType.setTitle(titles);
    }

    public void setFilterTypeData(List<String> data) {
        mFilterType.setData(data);
    }

    public void setFilterYuyueTitle(List<String> titles) {
        mFilterNeedYuyue.setTitle(titles);
    }

    public void setFilterYuyueData(List<String> data) {
        mFilterNeedYuyue.setData(data);
    }

    @OnClick({R.id.tv_clear, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_clear:
                mCategory = "";
                mType = "";
                mYuyue = "";
                // -1 is passed to each adapter's setPosition to drop its highlighted item.
                mFilterCate.setPosition(-1);
                mFilterType.setPosition(-1);
                mFilterNeedYuyue.setPosition(-1);
                // Clear reports the empty values but leaves the window open, unlike confirm.
                if (mListener != null) {
                    mListener.onClick(mCategory, mType, mYuyue);
                }
                break;
            case R.id.tv_sure:
                if (mListener != null) {
                    mListener.onClick(mCategory, mType, mYuyue);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // Fills the space from the anchor's visible bottom to the screen bottom. For example, a
        // 1920 px screen with the anchor's bottom at 400 gives a height of 1520.
        int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
        setHeight(h);
        super.showAsDropDown(anchor);
    }

    /**
     * Toggles visibility, so calling it twice with the same anchor opens the window and then
     * closes it.
     */
    public void show(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }


    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(String category, String type, String yuyue);
    }

}
