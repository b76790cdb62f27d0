// Stand-in for ShareSDK's OnekeyShareTheme (not served).
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
