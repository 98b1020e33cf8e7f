package jeu;

/**
 * Store and advert calls answered by the platform launcher (AndroidLauncher on Android).
 */
public interface Ads {

    void openPaidStore();

    boolean isFree();

    void interstitial();

}
