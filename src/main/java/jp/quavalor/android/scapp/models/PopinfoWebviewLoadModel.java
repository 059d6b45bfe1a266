/*
 * Mutable pair of an integer type code and a parameter string, with a toString that prints both
 * for logs; type 2 with params "a=b" prints "type=2 params=a=b".
 */
package jp.quavalor.android.scapp.models;

public class PopinfoWebviewLoadModel {
    private int type;
    private String params;

    public PopinfoWebviewLoadModel(int type, String params) {
        this.type = type;
        this.params = params;
    }

    public String getParams() {
        return params;
    }

    public int getType() {
        return type;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "type=" + this.type + " params=" + this.params;
    }
}
