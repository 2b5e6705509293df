/*
 * Holds a promotion id and an alliance string as public fields, both set by the constructor.
 */
package com.norriria.h5packet.Model;

public class PromotionInfo {
    public PromotionInfo(String _promotion_id,String _alliance){
        promotion_id = _promotion_id;
        alliance = _alliance;
    }
    public String promotion_id;
    public String alliance;
}
