/*
 * An empty type that ShelfView.showShelfInfo receives.
 */
package com.jaltafen.nightreading.bean;

public class ShelInfo {
}
