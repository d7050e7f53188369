/*
 * Shows the session user's top-up records in a list with pull-to-refresh and paged load-more.
 * onCreate wires up the adapter, the refresh helper and the loading, empty and retry views, then
 * shows the loading view and requests page 1. Each request passes the shared page counter.
 * onBusEvent handles results and failures, choosing its action from the helper's state, filling or
 * extending the adapter and advancing the page. Refresh and retry reset the counter to 1 before
 * requesting, while load-more reuses the value left by the last successful response.
 */
package com.ixvivel.android.modules.recharge;

import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.entity.PayRecordEntity;
import com.ixvivel.android.protocols.entity.PayRecordList;
import com.ixvivel.sdk.R;

import tornevel.ApiError;
import tornevel.BaseListAdapter;
import tornevel.BaseViewHandler;
import tornevel.LinearDividerDecoration;
import tornevel.PaymentApi;
import tornevel.RefreshLoadMoreHelper;
import tornevel.TimeUtils;
import tornevel.UserSession;
import tornevel.ViewHolderHelper;

public class TopupHistoryActivity
  extends BaseActivity
{
  public BaseListAdapter adapter;
  private PaymentApi historyRequest;
  /**
   * Next page to request, starting at 1. It is bumped after every successful response, even an
   * empty one, so after page 1 arrives a load-more asks for page 2.
   */
  int page = 1;
  private RefreshLoadMoreHelper refreshHelper;
  @Bind(R.id.un)
  public RecyclerView recyclerView;
  @Bind(R.id.yd)
  MySwipeRefreshLayout swipeRefreshLayout;
  
  @Override
  public final int getLayoutResId()
  {
    return R.layout.fy;
  }
  
  @Override
  public final void onBusEvent(EventWrapper wrapper)
  {
    super.onBusEvent(wrapper);
    switch (wrapper.getEventCode())
    {
    // pay record list received
    case 45123:
    {
      PayRecordList records = (PayRecordList)wrapper.getData();
      int size = records.models.size();
      // The helper's state chooses the branch: 256 ends a pull refresh and replaces the list, 257
      // ends a load-more and appends, and any other state is the first load, which switches from
      // the loading view to content.
      if (this.refreshHelper.state == 256)
      {
        this.refreshHelper.finishRefresh();
        this.adapter.setItems(records.models);
        if (size == 0) {
          showEmptyState();
        }
      }
      else if (this.refreshHelper.state == 257)
      {
        this.refreshHelper.resetLoadMore();
        this.adapter.addItems(records.models);
      }
      else
      {
        showContentState();
        this.adapter.setItems(records.models);
        if (size == 0) {
          showEmptyState();
        }
      }
      this.page += 1;
      // A page shorter than 60 items is taken as the last one: 59 records set reachedEnd and stop
      // further load-more, while exactly 60 leaves it enabled and the next page is requested.
      boolean reachedEnd = size < 60;
      this.refreshHelper.setReachedEnd(reachedEnd);
      return;
    }
    // pay record request failed
    case 45124:
      // State 258 shows the retry view with no toast; 256 ends the refresh; every other state
      // resets load-more. Only the last two show a toast, each with its own fallback text.
      if (this.refreshHelper.state == 258)
      {
        showRetryState();
        return;
      }
      if (this.refreshHelper.state == 256)
      {
        this.refreshHelper.finishRefresh();
        showToastWithFallback((ApiError)wrapper.getData(), getString(R.string.az));
        return;
      }
      this.refreshHelper.resetLoadMore();
      showToastWithFallback((ApiError)wrapper.getData(), getString(R.string.ay));
      break;
    default:
      break;
    }
  }
  
  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setTitle(getString(R.string.ng));
    this.recyclerView.addItemDecoration(new LinearDividerDecoration(this.activityContext, 1));
    this.recyclerView.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
    // The adapter is kept in a field because onBusEvent replaces or appends its items.
    this.recyclerView.setAdapter(this.adapter = new BaseListAdapter(this.activityContext)
    {
      @Override
      public void bind(ViewHolderHelper holder, Object item, int position)
      {
        PayRecordEntity entity = (PayRecordEntity)item;
        holder.setText(R.id.a06, TimeUtils.formatDateTime(entity.create_at));
        holder.setText(R.id.ss, entity.order_id);
        holder.setText(R.id.d5, "Coin:" + entity.gold);
        // Status 0, 10 and 20 each get their own label and colour; any other status falls back to
        // the same label and colour as 0.
        if (entity.status == 0)
        {
          holder.setText(R.id.y4, TopupHistoryActivity.this.getResString(R.string.ci));
          holder.setTextColor2(R.id.y4, TopupHistoryActivity.this.getResources().getColor(R.color.bq));
          return;
        }
        if (entity.status == 10)
        {
          holder.setText(R.id.y4, TopupHistoryActivity.this.getResString(R.string.db));
          holder.setTextColor2(R.id.y4, TopupHistoryActivity.this.getResources().getColor(R.color.ax));
          return;
        }
        if (entity.status == 20)
        {
          holder.setText(R.id.y4, TopupHistoryActivity.this.getResString(R.string.aw));
          holder.setTextColor2(R.id.y4, TopupHistoryActivity.this.getResources().getColor(R.color.b2));
          return;
        }
        holder.setText(R.id.y4, TopupHistoryActivity.this.getResString(R.string.ci));
        holder.setTextColor2(R.id.y4, TopupHistoryActivity.this.getResources().getColor(R.color.bq));
      }
      
      @Override
      public int getItemLayoutId()
      {
        return R.layout.fz;
      }
    });
    this.refreshHelper = new RefreshLoadMoreHelper();
    this.refreshHelper.setSwipeLayout(this.swipeRefreshLayout);
    this.refreshHelper.setRecyclerView(this.recyclerView);
    this.refreshHelper.setRefreshListener(new RefreshLoadMoreHelper.RefreshListener()
    {
      @Override
      public void onRefresh()
      {
        // Pull-to-refresh restarts from the first page, and onBusEvent then replaces the list
        // instead of appending to it.
        TopupHistoryActivity.this.page = 1;
        TopupHistoryActivity.this.requestPage();
      }
    });
    this.refreshHelper.setLoadMoreListener(new RefreshLoadMoreHelper.LoadMoreListener()
    {
      @Override
      public void onLoadMore()
      {
        // Load-more keeps the counter as last advanced by onBusEvent, so it fetches the page after
        // the last one shown.
        TopupHistoryActivity.this.requestPage();
      }
    });
    // Load-more starts disabled, and the size of the first response decides whether it turns on.
    this.refreshHelper.setReachedEnd(true);
    attachLoadingLayout(this.swipeRefreshLayout, new BaseViewHandler()
    {
      @Override
      public void setupRetryView(View view)
      {
        if (view != null)
        {
          // Views are looked up with null checks, so a layout without the retry button or text
          // view is left unchanged.
          View retryView = view.findViewById(R.id.kh);
          if (retryView != null) {
            retryView.setOnClickListener(new View.OnClickListener()
            {
              @Override
              public void onClick(View clicked)
              {
                // Retry goes back to the loading view and restarts from page 1, as a refresh does.
                TopupHistoryActivity.this.showLoadingState();
                TopupHistoryActivity.this.page = 1;
                TopupHistoryActivity.this.requestPage();
              }
            });
          }
        }
      }
      
      @Override
      public void setupEmptyView(View view)
      {
        if (view != null)
        {
          TextView textView = (TextView)view.findViewById(R.id.fa);
          if (textView != null) {
            textView.setText(TopupHistoryActivity.this.getResources().getString(R.string.nc));
          }
        }
      }
    });
    showLoadingState();
    // The request object must exist before requestPage, which uses it directly.
    this.historyRequest = new PaymentApi();
    requestPage();
  }
  
  final void requestPage()
  {
    // The page is read at call time, so every caller sets or relies on the counter before calling;
    // the user id comes from the session on each request.
    this.historyRequest.findPayRecords(UserSession.getUserId(), this.page);
  }
}
