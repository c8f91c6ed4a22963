/*
 * Splits a string at literal backslash-x markers, each followed by eight hex digits of ARGB color,
 * into parallel arrays of text parts, colors, offsets and lengths, plus the joined text. parse
 * reuses the previous result when both the text and the default color match the last call.
 */
package com.dralatec.ui.text;

/**
 * 实现的是将字符串根据控制符（"\x"后的颜色值）分割成字符串数组
 */
public class ColoredTextParser {


    /**
     * All part arrays hold 64 entries, so a string can hold at most 63 markers; partColors[i] is
     * the color of parts[i].
     */
    public String[] parts = new String[64];


    public int[] partOffsets = new int[64];


    public int[] partLengths = new int[64];


    public int[] partColors = new int[64];


    public String plainText = "";


    public int partCount = 0;


    private String lastText = "";


    private int lastColor = 0;

    /**
     * 解析
     * 对输入的字符串进行解析，根据转义字符，来设置每部分文字的颜色
     *
     * @param text        待解析的字符串
     * @param defaultCol 默认的颜色
     */
    public void parse(String text, int defaultCol) {
        if ((!text.equals(this.lastText)) || (defaultCol != this.lastColor)) {
            int dataLength;
            this.lastText = text;
            this.lastColor = defaultCol;
            this.partCount = 0;
            // 检查是否有 颜色改变的标识 "\x"
            int indexOfX = text.indexOf("\\x", 0);
            //记录开始的默认颜色
            this.partColors[this.partCount] = defaultCol;
            int currentPos = 0;
            // 依次截取每个"\x"之前的文字放到parts数组中，并读取"\x"之后的8位十六进制颜色值
            while (indexOfX > -1) {
                String str = text.substring(currentPos, indexOfX);
                if (str.length() >= 0) {
                    parts[this.partCount] = str;
                    // 已经写入文字信息，对应颜色+1
                    ++this.partCount;
                    // "\x"之后的8位十六进制颜色值（ARGB）
                    String colHexStr = text.substring(indexOfX + 2, indexOfX + 2 + 8);
                    // Each marker needs eight characters after it, or substring throws. An
                    // all-zero code restores the default color; Long.valueOf parses the rest, so a
                    // code above 7FFFFFFF, such as FF0000FF, becomes a negative int instead of
                    // failing.
                    if (colHexStr.endsWith("00000000")) {
                        // 全零时使用默认的颜色
                        this.partColors[this.partCount] = defaultCol;
                    } else {
                        // 否则按十六进制解析为颜色值
                        this.partColors[this.partCount] = Long.valueOf(colHexStr, 16).intValue();
                    }

                }
                // 跳过"\x"和8位颜色值
                currentPos = indexOfX + 10;

                // The next search starts after the two marker characters and eight digits, so the
                // digits are never taken as text.
                indexOfX = text.indexOf("\\x", currentPos);

            }
            // 最后一个"\x"之后剩余的文字
            String str = text.substring(currentPos, text.length());
            dataLength = str.length();

            // When the string ends right after a marker, this decrement and the increment below
            // cancel, so that final color gets no part.
            if (dataLength > 0) {
                this.parts[this.partCount] = str;
            } else {
                --this.partCount;
            }

            ++this.partCount;


            // For "ab\xFF0000FFcd": parts ab and cd, colors default and FF0000FF, offsets 0 and 2,
            // lengths 2 and 2. Offsets and lengths skip literal backslash-n pairs, while plainText
            // below still contains them.
            int startPos = 0;
            // 计算每部分的起始位置和长度（不计"\n"）
            for (int i = 0; i < this.partCount; ++i) {
                str = this.parts[i].replace("\\n", "");
                this.partOffsets[i] = startPos;
                this.partLengths[i] = str.length();
                startPos += this.partLengths[i];
            }

            // 组装文本字符
            StringBuilder builder = new StringBuilder();
            this.plainText = "";
            for (int i = 0; i < this.partCount; ++i) {
                builder.append(this.parts[i]);
            }
            this.plainText = builder.toString();
        }
    }
}
