/*
 * Binds each website entry to a grid cell that shows only its name; SiteItemAdapter creates one of
 * these per category and handles the clicks.
 */
package com.vallanex.vqc.mvp.fit;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.vqc.R;
import com.vallanex.vqc.pojo.WebSitePojo;

import java.util.List;

public class WebsiteItemAdapter extends BaseQuickAdapter<WebSitePojo, BaseViewHolder> {
    public WebsiteItemAdapter(List<WebSitePojo> data) {
        super(R.layout.website_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WebSitePojo item) {
        helper.setText(R.id.btnSiteName,item.getName());
    }
}
