package com.jaltafen.nightreading.bean;

/**
 * Shelf information; this screen only receives it.
 */
public class ShelInfo {
}
