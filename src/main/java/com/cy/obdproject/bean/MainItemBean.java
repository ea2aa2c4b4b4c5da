/*
 * Describes one feature on the main page: display name, image name, command section and the page
 * it opens.
 */
package com.cy.obdproject.bean;

/**
 * 主页面的一个功能：名称、图标名、指令段、打开的页面
 */
public class MainItemBean {
    private String name;
    private String image;
    private String code;
    private String method;

    /**
     * Only the name is set here; image, code and method stay null until their setters run.
     */
    public MainItemBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
