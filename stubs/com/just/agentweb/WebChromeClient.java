// Stand-in for AgentWeb (com.just.agentweb, not served by any registry): its chrome client, android's
// own WebChromeClient.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
