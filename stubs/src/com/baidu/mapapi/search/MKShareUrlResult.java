// Stand-in for the Baidu map SDK: a search result type named by MKSearchListener. The stand-in
// search never produces one (it only answers route searches), so it has no members.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
