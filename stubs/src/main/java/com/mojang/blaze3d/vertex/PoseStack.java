// Stand-in for Mojang's PoseStack (not the game); nothing of it is called.
package com.mojang.blaze3d.vertex;

public class PoseStack {}
