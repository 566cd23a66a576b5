package com.selderio.fiba3x3;

/**
 * The attribute arrays of the app's custom views (declared in res/values/attrs.xml). Each view reads
 * its one attribute at index 0.
 */
public class AppStyleables {

    public static class Styleables {

        public static final int[] EmptyView = R.styleable.EmptyView;

        public static final int[] EventView = R.styleable.EventView;

        public static final int[] SubheaderView = R.styleable.SubheaderView;
    }
}
