// Stand-in for the Facebook SDK's com.facebook.GraphResponse (not available here).
package com.facebook;

public class GraphResponse {
}
