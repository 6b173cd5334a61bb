/*
 * Maps property ids to Property instances through a 2000-slot array indexed by id, filled once by
 * the static block. register rejects a second property for the same id. getProperty falls back to
 * a BinaryProperty named from the id's 64-id group when a slot is empty, and stores it for later
 * calls when the id fits. Registered ids fall into 64-id blocks, and every BitFlagProperty id lies
 * in the last 16 of its block, the range isSpecialRange tests.
 */
package com.quaridor.ext_transformer.ppt.properties;

public class PropertyRegistry {

    private PropertyRegistry() {
    }

    private static void register(Property p) {
        // The id is the array index, so ids must be 0 to 1999; a duplicate throws during the
        // static block and stops the class from initialising.
        int index = p.getId();
        if (registry[index] != null)
            throw new IllegalArgumentException("Already have property " + index);
        registry[index] = p;
    }

    public static Property getProperty(int id) {
        Property p = null;
        // Ids of 2000 or more skip the array; ids must not be negative, since a negative index
        // throws.
        if (id < registry.length)
            p = registry[id];
        if (p == null) {
            // Unknown ids get a raw binary property named after their group, e.g. id 300 becomes
            // unknownPicture300; storing it means later calls return the same instance, while ids
            // of 2000 or more get a new one each time.
            p = new BinaryProperty(id, unknownName(id) + id);
            if (id < registry.length)
                registry[id] = p;
        }
        return p;
    }

    /**
     * Indexed directly by id; empty slots are filled lazily by getProperty.
     */
    private static final Property[] registry;
    /**
     * One name per 64-id block in order, so index 4 covers ids 256 to 319; blocks 10 and 11 share
     * the name 3D.
     */
    private static final String[] groupNames = new String[] {
            "transform", "lock", "text", "geotext", "picture", "geometry", "fill", "line",
            "shadow", "perspective", "3D", "3D", "shape", "callout", "group", "custom"
    };

    private static String unknownName(int id) {
        // Example: id 130 gives block 2 and unknownText, while id 1100 gives block 17, past the
        // table, so the name is plain unknown.
        int group = id / 64;
        if (group < groupNames.length) {
            String s = groupNames[group];
            return "unknown" + Character.toUpperCase(s.charAt(0)) + s.substring(1);
        }
        return "unknown";
    }

    static {
        // Sized to cover every registered id, the largest being 1001.
        registry = new Property[2000];

        // Block 0, transform: only the rotation is registered, as a 16.16 fixed-point value.
        register(new FixedPointProperty(4, "transformRotation"));

        // Block 1 lock flags 119 to 127 share the bit word ending at 127, so 119 gets mask 1 << 8
        // and 127 gets mask 1.
        register(new BitFlagProperty(119, "lockRotation"));
        register(new BitFlagProperty(120, "lockAspectRatio"));
        register(new BitFlagProperty(121, "lockPosition"));
        register(new BitFlagProperty(122, "lockAgainstSelect"));
        register(new BitFlagProperty(123, "lockCropping"));
        register(new BitFlagProperty(124, "lockVertices"));
        register(new BitFlagProperty(125, "lockText"));
        register(new BitFlagProperty(126, "lockAdjustHandles"));
        register(new BitFlagProperty(127, "lockAgainstGrouping"));

        // Block 2, text: plain int properties 128 to 139.
        register(new IntProperty(128, "textId"));
        register(new IntProperty(129, "textMarginLeft"));
        register(new IntProperty(130, "textMarginTop"));
        register(new IntProperty(131, "textMarginRight"));
        register(new IntProperty(132, "textMarginBottom"));
        register(new IntProperty(133, "textWrap"));
        register(new IntProperty(134, "textScale"));
        register(new IntProperty(135, "textAnchor"));
        register(new IntProperty(136, "textFlow"));
        register(new IntProperty(137, "textRotation"));
        register(new IntProperty(138, "textNextShape"));
        register(new IntProperty(139, "textDir"));

        // Text flags 187 to 191 sit at the end of the word ending at 191, masks 1 << 4 down to 1.
        register(new BitFlagProperty(187, "textSingleClickSelect"));
        register(new BitFlagProperty(188, "textAutoMargin"));
        register(new BitFlagProperty(189, "textRotate"));
        register(new BitFlagProperty(190, "fitShapeToText"));
        register(new BitFlagProperty(191, "fitTextToShape"));

        // Block 3, geoText: strings, an int and two fixed-point values; 193 uses
        // Iso88591StringProperty while the other two strings use UTF-16LE.
        register(new UnicodeStringProperty(192, "geoTextUnicode"));
        register(new Iso88591StringProperty(193, "geoTextRtf"));
        register(new IntProperty(194, "geoTextAlign"));
        register(new FixedPointProperty(195, "geoTextSize"));
        register(new FixedPointProperty(196, "geoTextSpacing"));
        register(new UnicodeStringProperty(197, "geoTextFont"));

        // All sixteen geoText flags 240 to 255 fill the low half of the word ending at 255; 240
        // has mask 1 << 15, so its used bit lands on the sign bit of the int.
        register(new BitFlagProperty(240, "geoTextReverseRows"));
        register(new BitFlagProperty(241, "geoText"));
        register(new BitFlagProperty(242, "geoTextVertical"));
        register(new BitFlagProperty(243, "geoTextKern"));
        register(new BitFlagProperty(244, "geoTextTight"));
        register(new BitFlagProperty(245, "geoTextStretch"));
        register(new BitFlagProperty(246, "geoTextShrinkFit"));
        register(new BitFlagProperty(247, "geoTextBestFit"));
        register(new BitFlagProperty(248, "geoTextNormalize"));
        register(new BitFlagProperty(249, "geoTextMeasure"));
        register(new BitFlagProperty(250, "geoTextBold"));
        register(new BitFlagProperty(251, "geoTextItalic"));
        register(new BitFlagProperty(252, "geoTextUnderline"));
        register(new BitFlagProperty(253, "geoTextShadow"));
        register(new BitFlagProperty(254, "geoTextSmallcaps"));
        register(new BitFlagProperty(255, "geoTextStrikethrough"));

        // Block 4, picture: crops and tone values in fixed point, names as UTF-16LE strings, plus
        // colours and ints; 260 and 271 are extended, which sets 0x4000 in their flags.
        register(new FixedPointProperty(256, "pictureCropTop"));
        register(new FixedPointProperty(257, "pictureCropBottom"));
        register(new FixedPointProperty(258, "pictureCropLeft"));
        register(new FixedPointProperty(259, "pictureCropRight"));
        register(new BooleanProperty(260, "picture"));
        register(new UnicodeStringProperty(261, "pictureName"));
        register(new IntProperty(262, "pictureFlags"));
        register(new ColorProperty(263, "pictureTransparent"));
        register(new FixedPointProperty(264, "pictureContrast"));
        register(new FixedPointProperty(265, "pictureBrightness"));
        register(new FixedPointProperty(266, "pictureGamma"));
        register(new IntProperty(267, "pictureId"));
        register(new ColorProperty(268, "pictureDoubleColorMod"));
        register(new ColorProperty(269, "pictureFillColorMod"));
        register(new ColorProperty(270, "pictureLineColorMod"));
        register(new BooleanProperty(271, "picturePrint"));
        register(new UnicodeStringProperty(272, "picturePrintName"));
        register(new IntProperty(273, "picturePrintFlags"));

        // 282 is the only property registered between 274 and 315; other ids there resolve through
        // getProperty to binary properties named like unknownPicture274.
        register(new ColorProperty(282, "pictureRecolor"));

        // Picture flags 316 to 319 end both the block and their bit word at 319.
        register(new BitFlagProperty(316, "pictureNoHitTest"));
        register(new BitFlagProperty(317, "pictureGray"));
        register(new BitFlagProperty(318, "pictureBiLevel"));
        register(new BitFlagProperty(319, "pictureActive"));

        // Block 5, geometry: bounding ints at 320 to 323 followed by the path value.
        register(new IntProperty(320, "geoLeft"));
        register(new IntProperty(321, "geoTop"));
        register(new IntProperty(322, "geoRight"));
        register(new IntProperty(323, "geoBottom"));
        register(new IntProperty(324, "shapePath"));

        // Vertices use the point-array element-size handling, while segmentInfo reads with the
        // plain array rules.
        register(new PointArrayProperty(325, "vertices"));
        register(new ArrayProperty(326, "segmentInfo"));

        // Ten adjust values, 327 to 336, stored as plain ints.
        register(new IntProperty(327, "adjustValue"));
        register(new IntProperty(328, "adjustValue2"));
        register(new IntProperty(329, "adjustValue3"));
        register(new IntProperty(330, "adjustValue4"));
        register(new IntProperty(331, "adjustValue5"));
        register(new IntProperty(332, "adjustValue6"));
        register(new IntProperty(333, "adjustValue7"));
        register(new IntProperty(334, "adjustValue8"));
        register(new IntProperty(335, "adjustValue9"));
        register(new IntProperty(336, "adjustValue10"));

        // Connection locations read like vertices; their angles are a plain array.
        register(new PointArrayProperty(337, "connectLocations"));
        register(new ArrayProperty(338, "connectAngles"));

        register(new IntProperty(339, "limoX"));
        register(new IntProperty(340, "limoY"));

        // Handles read as int[9] rows; calculationData splits each stored element into four
        // values.
        register(new HandlesProperty(341, "handles"));
        register(new IntPairArrayProperty(342, "calculationData"));

        // textRect is registered directly with shift 2, the same reshaping as calculationData.
        register(new ShiftedArrayProperty(343, "textRect", 2));

        // Geometry flags 378 to 383 take masks 1 << 5 down to 1 in the word ending at 383.
        register(new BitFlagProperty(378, "allowShadow"));
        register(new BitFlagProperty(379, "allow3D"));
        register(new BitFlagProperty(380, "allowLine"));
        register(new BitFlagProperty(381, "allowGeoText"));
        register(new BitFlagProperty(382, "allowFillShade"));
        register(new BitFlagProperty(383, "allowFill"));

        // Block 6, fill: ints, colours, and fixed-point opacity, angle and fillTo values; 390 is
        // extended.
        register(new IntProperty(384, "fillType"));
        register(new ColorProperty(385, "fillColor"));
        register(new FixedPointProperty(386, "fillOpacity"));
        register(new ColorProperty(387, "fillBackColor"));
        register(new FixedPointProperty(388, "fillBackOpacity"));
        register(new ColorProperty(389, "fillColorMod"));
        register(new BooleanProperty(390, "fillPicture"));
        register(new UnicodeStringProperty(391, "fillPictureName"));
        register(new IntProperty(392, "fillPictureFlags"));
        register(new IntProperty(393, "fillWidth"));
        register(new IntProperty(394, "fillHeight"));
        register(new FixedPointProperty(395, "fillAngle"));
        register(new IntProperty(396, "fillFocus"));
        register(new FixedPointProperty(397, "fillToLeft"));
        register(new FixedPointProperty(398, "fillToTop"));
        register(new FixedPointProperty(399, "fillToRight"));
        register(new FixedPointProperty(400, "fillToBottom"));
        register(new IntProperty(401, "fillRectLeft"));
        register(new IntProperty(402, "fillRectTop"));
        register(new IntProperty(403, "fillRectRight"));
        register(new IntProperty(404, "fillRectBottom"));
        register(new IntProperty(405, "fillLengthType"));
        register(new IntProperty(406, "fillShadePreset"));
        // Shade colours use shift 1, so each stored element reads as two values of half its size.
        register(new ShiftedArrayProperty(407, "fillShadeColors", 1));
        register(new IntProperty(408, "fillOriginX"));
        register(new IntProperty(409, "fillOriginY"));
        register(new IntProperty(410, "fillShapeOriginX"));
        register(new IntProperty(411, "fillShapeOriginY"));
        register(new IntProperty(412, "fillShadeType"));

        // Fill flags 442 to 447 end their word at 447, which takes mask 1.
        register(new BitFlagProperty(442, "fillRotate"));
        register(new BitFlagProperty(443, "fill"));
        register(new BitFlagProperty(444, "fillHitTest"));
        register(new BitFlagProperty(445, "fillShape"));
        register(new BitFlagProperty(446, "fillUseRect"));
        register(new BitFlagProperty(447, "noFillHitTest"));

        // Block 7, line: 453 is extended, lineDashStyle is a plain array and the rest are ints,
        // colours or fixed point.
        register(new ColorProperty(448, "lineColor"));
        register(new FixedPointProperty(449, "lineOpacity"));
        register(new ColorProperty(450, "lineBackColor"));
        register(new ColorProperty(451, "lineColorMod"));
        register(new IntProperty(452, "lineType"));
        register(new BooleanProperty(453, "lineFillPicture"));
        register(new UnicodeStringProperty(454, "lineFillPictureName"));
        register(new IntProperty(455, "lineFillPictureFlags"));
        register(new IntProperty(456, "lineFillWidth"));
        register(new IntProperty(457, "lineFillHeight"));
        register(new IntProperty(458, "lineFillDztype"));
        register(new IntProperty(459, "lineWidth"));
        register(new FixedPointProperty(460, "lineMiterLimit"));
        register(new IntProperty(461, "lineStyle"));
        register(new IntProperty(462, "lineDashing"));
        register(new ArrayProperty(463, "lineDashStyle"));
        register(new IntProperty(464, "lineStart"));
        register(new IntProperty(465, "lineEnd"));
        register(new IntProperty(466, "lineStartWidth"));
        register(new IntProperty(467, "lineStartLength"));
        register(new IntProperty(468, "lineEndWidth"));
        register(new IntProperty(469, "lineEndLength"));
        register(new IntProperty(470, "lineJoinStyle"));
        register(new IntProperty(471, "lineCapStyle"));

        // Line flags 505 and 507 to 511; 506 is not registered, so getProperty(506) yields a
        // BinaryProperty named unknownLine506.
        register(new BitFlagProperty(505, "lineInset"));
        register(new BitFlagProperty(507, "lineAllowArrows"));
        register(new BitFlagProperty(508, "line"));
        register(new BitFlagProperty(509, "lineHitTest"));
        register(new BitFlagProperty(510, "lineFillShape"));
        register(new BitFlagProperty(511, "noLineDrawDash"));

        // Block 8, shadow: offsets, perspective and weight as ints, scales and origins as fixed
        // point.
        register(new IntProperty(512, "shadowType"));
        register(new ColorProperty(513, "shadowColor"));
        register(new ColorProperty(514, "shadowHighlight"));
        register(new ColorProperty(515, "shadowColorMod"));
        register(new FixedPointProperty(516, "shadowOpacity"));
        register(new IntProperty(517, "shadowOffsetX"));
        register(new IntProperty(518, "shadowOffsetY"));
        register(new IntProperty(519, "shadowDoubleOffsetX"));
        register(new IntProperty(520, "shadowDoubleOffsetY"));
        register(new FixedPointProperty(521, "shadowScaleXToX"));
        register(new FixedPointProperty(522, "shadowScaleYToX"));
        register(new FixedPointProperty(523, "shadowScaleXToY"));
        register(new FixedPointProperty(524, "shadowScaleYToY"));
        register(new IntProperty(525, "shadowPerspectiveX"));
        register(new IntProperty(526, "shadowPerspectiveY"));
        register(new IntProperty(527, "shadowWeight"));
        register(new FixedPointProperty(528, "shadowOriginX"));
        register(new FixedPointProperty(529, "shadowOriginY"));

        // Shadow flags 574 and 575 take masks 2 and 1.
        register(new BitFlagProperty(574, "shadow"));
        register(new BitFlagProperty(575, "shadowObscured"));

        // Block 9, perspective: 579 and 582 are fixed point while the cross scales 580 and 581 are
        // ints.
        register(new IntProperty(576, "perspectiveType"));
        register(new IntProperty(577, "perspectiveOffsetX"));
        register(new IntProperty(578, "perspectiveOffsetY"));
        register(new FixedPointProperty(579, "perspectiveScaleXToX"));
        register(new IntProperty(580, "perspectiveScaleYToX"));
        register(new IntProperty(581, "perspectiveScaleXToY"));
        register(new FixedPointProperty(582, "perspectiveScaleYToY"));
        register(new IntProperty(583, "perspectiveX"));
        register(new IntProperty(584, "perspectiveY"));
        register(new IntProperty(585, "perspectiveWeight"));
        register(new FixedPointProperty(586, "perspectiveOriginX"));
        register(new FixedPointProperty(587, "perspectiveOriginY"));

        // The single perspective flag 639 is the last id of block 9, mask 1.
        register(new BitFlagProperty(639, "perspective"));

        // Block 10, the first of two blocks named 3D in groupNames.
        register(new FixedPointProperty(640, "3DSpecularAmt"));
        register(new FixedPointProperty(641, "3DDiffuseAmt"));
        register(new IntProperty(642, "3DShininess"));
        register(new IntProperty(643, "3DEdgeThickness"));
        register(new IntProperty(644, "3DExtrudeForward"));
        register(new IntProperty(645, "3DExtrudeBackward"));
        register(new IntProperty(646, "3DExtrudePlane"));
        register(new ColorProperty(647, "3DExtrudeColor"));
        register(new ColorProperty(648, "3DColorMod"));

        // 3D flags 700 to 703 close the word ending at 703; 700 % 64 = 60, so they still lie in
        // block 10's special range.
        register(new BitFlagProperty(700, "3D"));
        register(new BitFlagProperty(701, "3DMetallic"));
        register(new BitFlagProperty(702, "3DUseExtrusionColor"));
        register(new BitFlagProperty(703, "3DLightFace"));

        // Block 11, also named 3D: rotation, render, viewpoint, lighting and origin values.
        register(new FixedPointProperty(704, "3DRotationAngleY"));
        register(new FixedPointProperty(705, "3DRotationAngleX"));
        register(new IntProperty(706, "3DRotationAxisX"));
        register(new IntProperty(707, "3DRotationAxisY"));
        register(new IntProperty(708, "3DRotationAxisZ"));
        register(new FixedPointProperty(709, "3DRotationAngleZ"));
        register(new FixedPointProperty(710, "3DRotationCenterX"));
        register(new FixedPointProperty(711, "3DRotationCenterY"));
        register(new IntProperty(712, "3DRotationCenterZ"));
        register(new IntProperty(713, "3DRenderMode"));
        register(new FixedPointProperty(714, "3DTolerance"));
        register(new IntProperty(715, "3DViewpointX"));
        register(new IntProperty(716, "3DViewpointY"));
        register(new IntProperty(717, "3DViewpointZ"));
        register(new FixedPointProperty(718, "3DOriginX"));
        register(new FixedPointProperty(719, "3DOriginY"));
        register(new FixedPointProperty(720, "3DSkewAngle"));
        register(new IntProperty(721, "3DSkewAmount"));
        register(new FixedPointProperty(722, "3DAmbientIntensity"));
        register(new IntProperty(723, "3DKeyX"));
        register(new IntProperty(724, "3DKeyY"));
        register(new IntProperty(725, "3DKeyZ"));
        register(new FixedPointProperty(726, "3DKeyIntensity"));
        register(new IntProperty(727, "3DFillX"));
        register(new IntProperty(728, "3DFillY"));
        register(new IntProperty(729, "3DFillZ"));
        register(new FixedPointProperty(730, "3DFillIntensity"));

        // Flags 763 to 767 end block 11 and the word ending at 767.
        register(new BitFlagProperty(763, "3DConstrainRotation"));
        register(new BitFlagProperty(764, "3DRotationCenterAuto"));
        register(new BitFlagProperty(765, "3DParallel"));
        register(new BitFlagProperty(766, "3DKeyHarsh"));
        register(new BitFlagProperty(767, "3DFillHarsh"));

        // Block 12, shape: 768 and 770 are not registered and fall back to getProperty's binary
        // property.
        register(new IntProperty(769, "shapeMaster"));
        register(new IntProperty(771, "connectorStyle"));
        register(new IntProperty(772, "blackWhiteMode"));
        register(new IntProperty(773, "blackWhiteModePureBW"));
        register(new IntProperty(774, "blackWhiteModeBW"));

        // Shape flags 826 to 831 without 829, in the word ending at 831.
        register(new BitFlagProperty(826, "oleIcon"));
        register(new BitFlagProperty(827, "preferRelativeResize"));
        register(new BitFlagProperty(828, "lockShapeType"));
        register(new BitFlagProperty(830, "deleteAttachedObject"));
        register(new BitFlagProperty(831, "background"));

        // Block 13, callout: six plain ints.
        register(new IntProperty(832, "calloutType"));
        register(new IntProperty(833, "calloutGap"));
        register(new IntProperty(834, "calloutAngle"));
        register(new IntProperty(835, "calloutDrop"));
        register(new IntProperty(836, "calloutDropSpecified"));
        register(new IntProperty(837, "calloutLengthDistance"));

        // Callout flags 889 to 895, masks 1 << 6 down to 1.
        register(new BitFlagProperty(889, "callout"));
        register(new BitFlagProperty(890, "calloutAccentBar"));
        register(new BitFlagProperty(891, "calloutTextBorder"));
        register(new BitFlagProperty(892, "calloutMinusX"));
        register(new BitFlagProperty(893, "calloutMinusY"));
        register(new BitFlagProperty(894, "calloutDropAuto"));
        register(new BitFlagProperty(895, "calloutLengthSpecified"));

        // Block 14, named group: 898 is registered explicitly as binary, so it is named hyperlink
        // rather than unknownGroup898.
        register(new UnicodeStringProperty(896, "shapeName"));
        register(new UnicodeStringProperty(897, "altText"));
        register(new BinaryProperty(898, "hyperlink"));

        register(new ArrayProperty(899, "wrapPolygonVertices"));
        register(new IntProperty(900, "wrapDistLeft"));
        register(new IntProperty(901, "wrapDistTop"));
        register(new IntProperty(902, "wrapDistRight"));
        register(new IntProperty(903, "wrapDistBottom"));
        register(new IntProperty(904, "regroupId"));

        // 927 and 928 pair an int with a plain array.
        register(new IntProperty(927, "table"));
        register(new ArrayProperty(928, "tableRows"));

        // Flags 953 to 959 end block 14 and the word ending at 959.
        register(new BitFlagProperty(953, "editedWrap"));
        register(new BitFlagProperty(954, "behindDocument"));
        register(new BitFlagProperty(955, "onDoubleClickNotify"));
        register(new BitFlagProperty(956, "isButton"));
        register(new BitFlagProperty(957, "1D"));
        register(new BitFlagProperty(958, "hidden"));
        register(new BitFlagProperty(959, "print"));

        // Block 15, custom: two plain arrays, the highest registered ids.
        register(new ArrayProperty(1000, "textRectRange"));
        register(new ArrayProperty(1001, "shading"));
    }

}
