package com.britevan.tiatelemd.Models;

/**
 * A cart device; carts arrive as online users with a cart id.
 */
public class Cart extends OnlineUser {
}
