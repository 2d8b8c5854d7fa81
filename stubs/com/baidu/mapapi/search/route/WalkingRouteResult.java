// Stand-in for Baidu's search SDK (not served): a result kind the app's listener must accept but never asks for.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
