/*
 * Declares an empty package-private interface with no methods or constants.
 */
package org.teltevik.mypage.sub;

interface NotificationManagerBuilder {
}
