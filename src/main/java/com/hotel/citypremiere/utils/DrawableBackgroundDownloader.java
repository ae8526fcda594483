package com.hotel.citypremiere.utils;

/**
 * Background image downloader of the contact tab; the tab only creates it.
 */
public class DrawableBackgroundDownloader {
}
