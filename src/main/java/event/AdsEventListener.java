package event;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Given to AdsConfigBuilder.setListener: names each image's disk-cache file after the MD5 of its
 * uri (Universal Image Loader's Md5FileNameGenerator).
 */
public class AdsEventListener extends Md5FileNameGenerator {
}
