/*
 * Renders website categories as rows, each holding a nested three-column staggered grid of that
 * category's sites. Tapping a site opens its URL through BrowAct.startBrow. The nested grid's
 * vertical scrolling is turned off so only the outer list scrolls.
 */
package com.vallanex.vqc.mvp.fit;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.sniffings.view.BrowAct;
import com.vallanex.vqc.R;
import com.vallanex.vqc.pojo.WebSitePojo;
import com.vallanex.vqc.pojo.WebSiteType;

import java.util.List;

public class SiteItemAdapter extends BaseQuickAdapter<WebSiteType,BaseViewHolder> {
    /**
     * Holds only the inner adapter made by the latest convert call; each click listener uses the
     * item captured in its own lambda, not this field.
     */
    WebsiteItemAdapter itemAdapter;

    public SiteItemAdapter(List<WebSiteType> data) {
        super(R.layout.website_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WebSiteType item) {

        RecyclerView recyclerView=helper.getView(R.id.tmpList);
        helper.setText(R.id.tvType,item.getName());
        //网址类型
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL){
            /**
             * 是否禁止滑动
             * @return false:禁止滑动  true不禁止
             */
            @Override
            public boolean canScrollVertically() {
                return false;
            }});
        recyclerView.setAdapter(itemAdapter = new WebsiteItemAdapter(item.getList()));
        itemAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes the same list given to the inner adapter, so this is the tapped
            // site.
            WebSitePojo webSite=item.getList().get(position);
            BrowAct.startBrow(mContext,webSite.getWeburl());
        });
    }

}
