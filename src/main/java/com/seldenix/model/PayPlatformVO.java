package com.seldenix.model;

/**
 * A pay platform offered on the pay page. The page lists none yet.
 */
public class PayPlatformVO {
}
