/*
 * Holds one left-menu entry as LeftMenuParser reads it: a display name, the parts of the target
 * URL, two sort orders and several flags. It has getters but no setters, so Jackson fills the
 * private fields directly through their @JsonProperty names.
 */
package kr.co.solvemex.mobile.networks.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LeftMenuResponseDto {

    @JsonProperty("domain")
    private String domain;              // 사용도메인
    /**
     * The flags and both orders are primitives. When a key is missing from the JSON they stay
     * false or 0 rather than null, so a missing key can't be told apart from an explicit false or
     * 0.
     */
    @JsonProperty("is_favorite")
    private boolean isFavorite;         // 즐겨찾기 여부
    @JsonProperty("is_include_domain")
    private boolean isIncludeDomain;
    @JsonProperty("is_partner")
    private boolean isPartner;
    @JsonProperty("is_use")
    private boolean isUse;
    @JsonProperty("menu_type")
    private String menuType;
    @JsonProperty("mobile_order")
    private long mobileOrder;
    @JsonProperty("name")
    private String name;                // 메뉴명
    @JsonProperty("order")
    private long order;
    @JsonProperty("sub_domain")
    private String subDomain;
    @JsonProperty("target")
    private String target;
    @JsonProperty("url")
    private String url;

    public String getDomain() {
        return domain;
    }

    public String getMenuType() {
        return menuType;
    }

    public long getMobileOrder() {
        return mobileOrder;
    }

    public String getName() {
        return name;
    }

    public long getOrder() {
        return order;
    }

    public String getSubDomain() {
        return subDomain;
    }

    public String getTarget() {
        return target;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isIncludeDomain() {
        return isIncludeDomain;
    }

    public boolean isPartner() {
        return isPartner;
    }

    public boolean isUse() {
        return isUse;
    }
}
