/*
 * Stand-in for the Cashfree Android PG SDK's CFTheme (the colours of the checkout screens, as
 * "#RRGGBB" strings). The SDK is not served by Maven Central, so this small version was written
 * from the app's calls: new CFTheme.CFThemeBuilder().set...Color(String)...build() and the
 * colour getters read by the subscription screens.
 */
package com.cashfree.pg.core.api;

public class CFTheme {

    private final String navigationBarBackgroundColor;
    private final String navigationBarTextColor;
    private final String buttonBackgroundColor;
    private final String buttonTextColor;
    private final String primaryTextColor;
    private final String secondaryTextColor;

    private CFTheme(CFThemeBuilder b) {
        this.navigationBarBackgroundColor = b.navigationBarBackgroundColor;
        this.navigationBarTextColor = b.navigationBarTextColor;
        this.buttonBackgroundColor = b.buttonBackgroundColor;
        this.buttonTextColor = b.buttonTextColor;
        this.primaryTextColor = b.primaryTextColor;
        this.secondaryTextColor = b.secondaryTextColor;
    }

    public String getNavigationBarBackgroundColor() {
        return navigationBarBackgroundColor;
    }

    public String getNavigationBarTextColor() {
        return navigationBarTextColor;
    }

    public String getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public String getPrimaryTextColor() {
        return primaryTextColor;
    }

    public static class CFThemeBuilder {
        // Defaults used when the app does not set a colour.
        private String navigationBarBackgroundColor = "#6A3FD3";
        private String navigationBarTextColor = "#FFFFFF";
        private String buttonBackgroundColor = "#6A3FD3";
        private String buttonTextColor = "#FFFFFF";
        private String primaryTextColor = "#11385B";
        private String secondaryTextColor = "#808080";

        public CFThemeBuilder setNavigationBarBackgroundColor(String color) {
            this.navigationBarBackgroundColor = color;
            return this;
        }

        public CFThemeBuilder setNavigationBarTextColor(String color) {
            this.navigationBarTextColor = color;
            return this;
        }

        public CFThemeBuilder setButtonBackgroundColor(String color) {
            this.buttonBackgroundColor = color;
            return this;
        }

        public CFThemeBuilder setButtonTextColor(String color) {
            this.buttonTextColor = color;
            return this;
        }

        public CFThemeBuilder setPrimaryTextColor(String color) {
            this.primaryTextColor = color;
            return this;
        }

        public CFThemeBuilder setSecondaryTextColor(String color) {
            this.secondaryTextColor = color;
            return this;
        }

        public CFTheme build() {
            return new CFTheme(this);
        }
    }
}
