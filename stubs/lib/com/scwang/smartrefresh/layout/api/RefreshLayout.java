// Stand-in for SmartRefreshLayout's RefreshLayout interface: the type handed to onRefresh/onLoadMore.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
