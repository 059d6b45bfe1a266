// Stand-in for the Popinfo SDK (not served by any registry): an in-app message (the stand-in never receives one).
package jp.quavalor.popinfo.sdk.data;

public class PopinfoInappMessage {
}
