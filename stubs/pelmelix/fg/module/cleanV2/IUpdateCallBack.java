// Stand-in for the Tencent cleaning SDK (pelmelix): result of a rule update. Own code.
package pelmelix.fg.module.cleanV2;

public interface IUpdateCallBack {
    void updateEnd(int resultCode);
}
