/*
 * Builds the list of upgrade entries, each pairing a drawable, a name string, a property string, a
 * price, a chance, a code, a kind, and a pixel size and offset. The single static method fills a
 * fresh ArrayList in a fixed order, so list position is the only ordering a caller gets. Each
 * entry takes its code from UpgradeItem.itemCodes by index. The 45 entries use indices 0 through
 * 44 exactly once, but not in list order. Sizes and offsets are read from the passed Resources on
 * every call, so they match whatever configuration those Resources belong to.
 */
package com.solvenix.jackpotclicker.upgrades;

import android.content.res.Resources;

import com.solvenix.jackpotclicker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state and has only a static member, so it is used without an instance and nothing is
 * shared between calls.
 */
public class UpgradeDao {
    /**
     * Builds and returns a new list on every call by creating one UpgradeItem per block and
     * appending it, 45 in all. res must be non-null: the first block already calls
     * res.getDimension, so a null argument throws NullPointerException before any item is added.
     * Nothing is cached, so a caller that mutates the returned list or its items does not affect
     * later calls. Each call repeats the dimension lookups: four per item, except the first item,
     * which reads three.
     */
    public static List<UpgradeItem> getUpgradeItems(Resources res) {
        // ArrayList keeps insertion order, so the order of the blocks below is the order callers
        // see. It is not sorted by price; for instance, the 200000 wings entry comes before a
        // 130000 entry.
        List<UpgradeItem> upgradeItems = new ArrayList<UpgradeItem>();

        // Every block follows the same pattern: create a fresh instance, set its fields, then add
        // it. The new object each time matters because the same item variable is reused. Adding
        // one instance repeatedly would make every list slot point at a single object holding only
        // the last values written.
        UpgradeItem item = new UpgradeItem();
        // resId is a drawable resource id, and stringResId and propertyResId are string resource
        // ids. Only the ids are stored; no image or text is loaded here, so resolving them happens
        // wherever the item is read.
        item.resId = R.drawable.cylinder;
        item.stringResId = R.string.upgrade_cylinder;
        item.propertyResId = R.string.upgrade_prop_cylinder;
        // price is stored unchanged. Across the list it ranges from 0 to 430000, and nothing here
        // checks it against other entries.
        item.price = 2000;
        // chance is likewise stored unchanged. Values in this list run from 20 for this first
        // entry up to 600, and several entries repeat the same value.
        item.chance = 20;
        // The code comes from the shared UpgradeItem.itemCodes array by index, so that array must
        // hold at least 45 elements, since the highest index used below is 44. A shorter array
        // would throw ArrayIndexOutOfBoundsException partway through the list, and the partly
        // filled list would never be returned.
        item.code = UpgradeItem.itemCodes[0];
        // Five UpgradeItemKind constants appear in this list: HEAD, EYES, BEARD, MOUTH and WINGS.
        // Each is shared by several entries, so kind alone never identifies an item.
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        // getDimension returns a float already converted to pixels for the current display
        // metrics, and the int cast truncates toward zero. For example, a 40dp value at density
        // 1.5 gives 60.0f and stays 60, while 40.5f becomes 40, so fractional pixels are dropped,
        // not rounded.
        item.width = (int) res.getDimension(R.dimen.cylinder_width);
        item.height = (int) res.getDimension(R.dimen.cylinder_height);
        // The literal 0 is used here instead of a dimension resource, so this is the one item
        // whose top offset never varies with screen density or configuration.
        item.marginTop = 0;
        // Left offset in pixels, truncated the same way. A negative resource value keeps its sign
        // through the cast; for example, -7.6f becomes -7.
        item.marginLeft = (int) res.getDimension(R.dimen.cylinder_margin_left);
        upgradeItems.add(item);

        // From this entry on, every block reads all four geometry values from dimension resources,
        // here the deal_width, deal_height, deal_margin_top and deal_margin_left ids.
        item = new UpgradeItem();
        item.resId = R.drawable.deal_with_it;
        item.stringResId = R.string.upgrade_deal_with_it;
        item.propertyResId = R.string.upgrade_prop_deal_with_it;
        item.price = 3000;
        item.chance = 30;
        // kind is set before code here, the reverse of the first block. These are direct field
        // writes with no dependence on each other, so their order inside a block does not change
        // the resulting item.
        item.kind = UpgradeItem.UpgradeItemKind.EYES;
        item.code = UpgradeItem.itemCodes[1];
        item.width = (int) res.getDimension(R.dimen.deal_width);
        item.height = (int) res.getDimension(R.dimen.deal_height);
        item.marginTop = (int) res.getDimension(R.dimen.deal_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.deal_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.mustache;
        item.stringResId = R.string.upgrade_like_a_sir;
        item.propertyResId = R.string.upgrade_prop_like_a_sir;
        item.price = 5000;
        item.chance = 50;
        item.code = UpgradeItem.itemCodes[2];
        item.kind = UpgradeItem.UpgradeItemKind.BEARD;
        item.width = (int) res.getDimension(R.dimen.mustache_width);
        item.height = (int) res.getDimension(R.dimen.mustache_height);
        item.marginTop = (int) res.getDimension(R.dimen.mustache_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.mustache_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.monocle;
        item.stringResId = R.string.upgrade_monocle;
        item.propertyResId = R.string.upgrade_prop_monocle;
        item.price = 8000;
        item.chance = 60;
        // Codes are not taken in list order: this fourth entry uses index 6, while indices 3, 4
        // and 5 go to later entries. A caller that maps a code back to a list position cannot
        // treat the itemCodes index as the list index.
        item.code = UpgradeItem.itemCodes[6];
        item.kind = UpgradeItem.UpgradeItemKind.EYES;
        item.width = (int) res.getDimension(R.dimen.monocle_width);
        item.height = (int) res.getDimension(R.dimen.monocle_height);
        item.marginTop = (int) res.getDimension(R.dimen.monocle_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.monocle_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.student;
        item.stringResId = R.string.upgrade_student;
        item.propertyResId = R.string.upgrade_prop_student;
        item.price = 11000;
        item.chance = 70;
        item.code = UpgradeItem.itemCodes[8];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.student_width);
        item.height = (int) res.getDimension(R.dimen.student_height);
        item.marginTop = (int) res.getDimension(R.dimen.student_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.student_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.bearddoge;
        item.stringResId = R.string.upgrade_beard;
        item.propertyResId = R.string.upgrade_prop_beard;
        item.price = 14000;
        item.chance = 80;
        item.code = UpgradeItem.itemCodes[3];
        item.kind = UpgradeItem.UpgradeItemKind.BEARD;
        item.width = (int) res.getDimension(R.dimen.beard_width);
        item.height = (int) res.getDimension(R.dimen.beard_height);
        item.marginTop = (int) res.getDimension(R.dimen.beard_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.beard_margin_left);
        upgradeItems.add(item);

        // This entry repeats the previous entry's price of 14000 and chance of 80. The list keeps
        // both, and only their code, kind and resource ids tell them apart.
        item = new UpgradeItem();
        item.resId = R.drawable.mask;
        item.stringResId = R.string.upgrade_mask;
        item.propertyResId = R.string.upgrade_prop_mask;
        item.price = 14000;
        item.chance = 80;
        item.code = UpgradeItem.itemCodes[17];
        item.kind = UpgradeItem.UpgradeItemKind.EYES;
        item.width = (int) res.getDimension(R.dimen.mask_width);
        item.height = (int) res.getDimension(R.dimen.mask_height);
        item.marginTop = (int) res.getDimension(R.dimen.mask_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.mask_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.ushankadoge;
        item.stringResId = R.string.upgrade_ushanka;
        item.propertyResId = R.string.upgrade_prop_ushanka;
        item.price = 17000;
        item.chance = 90;
        item.code = UpgradeItem.itemCodes[4];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.ushanka_width);
        item.height = (int) res.getDimension(R.dimen.ushanka_height);
        item.marginTop = (int) res.getDimension(R.dimen.ushanka_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.ushanka_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.sunglasses;
        item.stringResId = R.string.upgrade_sunglasses;
        item.propertyResId = R.string.upgrade_prop_sunglasses;
        item.price = 19000;
        item.chance = 100;
        item.code = UpgradeItem.itemCodes[10];
        item.kind = UpgradeItem.UpgradeItemKind.EYES;
        item.width = (int) res.getDimension(R.dimen.sunglasses_width);
        item.height = (int) res.getDimension(R.dimen.sunglasses_height);
        item.marginTop = (int) res.getDimension(R.dimen.sunglasses_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.sunglasses_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.smoke;
        item.stringResId = R.string.upgrade_smoke;
        item.propertyResId = R.string.upgrade_prop_smoke;
        item.price = 20000;
        item.chance = 100;
        item.code = UpgradeItem.itemCodes[7];
        item.kind = UpgradeItem.UpgradeItemKind.MOUTH;
        item.width = (int) res.getDimension(R.dimen.smoke_width);
        item.height = (int) res.getDimension(R.dimen.smoke_height);
        item.marginTop = (int) res.getDimension(R.dimen.smoke_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.smoke_margin_left);
        upgradeItems.add(item);

        // Index 9 here, like 7 in the smoke block, fills a gap left after 10 was used by the
        // sunglasses block. The low indices keep filling in out of order through this stretch of
        // the list.
        item = new UpgradeItem();
        item.resId = R.drawable.vikingdoge;
        item.stringResId = R.string.upgrade_viking;
        item.propertyResId = R.string.upgrade_prop_viking;
        item.price = 25000;
        item.chance = 110;
        item.code = UpgradeItem.itemCodes[9];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.viking_width);
        item.height = (int) res.getDimension(R.dimen.viking_height);
        item.marginTop = (int) res.getDimension(R.dimen.viking_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.viking_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.copglasses;
        item.stringResId = R.string.upgrade_copglasses;
        item.propertyResId = R.string.upgrade_prop_copglasses;
        item.price = 27500;
        item.chance = 120;
        item.code = UpgradeItem.itemCodes[11];
        item.kind = UpgradeItem.UpgradeItemKind.EYES;
        item.width = (int) res.getDimension(R.dimen.copglasses_width);
        item.height = (int) res.getDimension(R.dimen.copglasses_height);
        item.marginTop = (int) res.getDimension(R.dimen.copglasses_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.copglasses_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.crown;
        item.stringResId = R.string.upgrade_crown;
        item.propertyResId = R.string.upgrade_prop_crown;
        item.price = 30000;
        item.chance = 130;
        item.code = UpgradeItem.itemCodes[5];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.crown_width);
        item.height = (int) res.getDimension(R.dimen.crown_height);
        item.marginTop = (int) res.getDimension(R.dimen.crown_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.crown_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.pipe;
        item.stringResId = R.string.upgrade_pipe;
        item.propertyResId = R.string.upgrade_prop_pipe;
        item.price = 34000;
        item.chance = 140;
        item.code = UpgradeItem.itemCodes[13];
        item.kind = UpgradeItem.UpgradeItemKind.MOUTH;
        item.width = (int) res.getDimension(R.dimen.pipe_width);
        item.height = (int) res.getDimension(R.dimen.pipe_height);
        item.marginTop = (int) res.getDimension(R.dimen.pipe_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.pipe_margin_left);
        upgradeItems.add(item);

        // Another tie with the previous entry, at price 34000 and chance 140. The same pairing
        // repeats further down at 39000 with chance 150, 44000 with chance 160, and 55000 with
        // chance 180, so price and chance together are not unique either.
        item = new UpgradeItem();
        item.resId = R.drawable.teardoge;
        item.stringResId = R.string.upgrade_teardoge;
        item.propertyResId = R.string.upgrade_prop_teardoge;
        item.price = 34000;
        item.chance = 140;
        // Index 22 is used here, ahead of 20 and 21, which appear in the eyepatch and maskdoge
        // blocks further down. Keep each index used once when adding entries; two items sharing a
        // code could not be told apart by it.
        item.code = UpgradeItem.itemCodes[22];
        item.kind = UpgradeItem.UpgradeItemKind.EYES;
        item.width = (int) res.getDimension(R.dimen.teardoge_width);
        item.height = (int) res.getDimension(R.dimen.teardoge_height);
        item.marginTop = (int) res.getDimension(R.dimen.teardoge_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.teardoge_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.bowtie;
        item.stringResId = R.string.upgrade_bowtie;
        item.propertyResId = R.string.upgrade_prop_bowtie;
        item.price = 39000;
        item.chance = 150;
        item.code = UpgradeItem.itemCodes[12];
        item.kind = UpgradeItem.UpgradeItemKind.BEARD;
        item.width = (int) res.getDimension(R.dimen.bowtie_width);
        item.height = (int) res.getDimension(R.dimen.bowtie_height);
        item.marginTop = (int) res.getDimension(R.dimen.bowtie_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.bowtie_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.worker;
        item.stringResId = R.string.upgrade_worker;
        item.propertyResId = R.string.upgrade_prop_worker;
        item.price = 39000;
        item.chance = 150;
        item.code = UpgradeItem.itemCodes[14];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.worker_width);
        item.height = (int) res.getDimension(R.dimen.worker_height);
        item.marginTop = (int) res.getDimension(R.dimen.worker_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.worker_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.cigar;
        item.stringResId = R.string.upgrade_cigar;
        item.propertyResId = R.string.upgrade_prop_cigar;
        item.price = 44000;
        item.chance = 160;
        item.code = UpgradeItem.itemCodes[16];
        item.kind = UpgradeItem.UpgradeItemKind.MOUTH;
        item.width = (int) res.getDimension(R.dimen.cigar_width);
        item.height = (int) res.getDimension(R.dimen.cigar_height);
        item.marginTop = (int) res.getDimension(R.dimen.cigar_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.cigar_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.eyepatch;
        item.stringResId = R.string.upgrade_eyepatch;
        item.propertyResId = R.string.upgrade_prop_eyepatch;
        item.price = 44000;
        item.chance = 160;
        item.code = UpgradeItem.itemCodes[20];
        item.kind = UpgradeItem.UpgradeItemKind.EYES;
        item.width = (int) res.getDimension(R.dimen.eyepatch_width);
        item.height = (int) res.getDimension(R.dimen.eyepatch_height);
        item.marginTop = (int) res.getDimension(R.dimen.eyepatch_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.eyepatch_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.cap;
        item.stringResId = R.string.upgrade_cap;
        item.propertyResId = R.string.upgrade_prop_cap;
        item.price = 49000;
        item.chance = 170;
        item.code = UpgradeItem.itemCodes[15];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.cap_width);
        item.height = (int) res.getDimension(R.dimen.cap_height);
        item.marginTop = (int) res.getDimension(R.dimen.cap_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.cap_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.vuvuzella;
        item.stringResId = R.string.upgrade_vuvuzella;
        item.propertyResId = R.string.upgrade_prop_vuvuzella;
        item.price = 55000;
        item.chance = 180;
        item.code = UpgradeItem.itemCodes[19];
        item.kind = UpgradeItem.UpgradeItemKind.MOUTH;
        item.width = (int) res.getDimension(R.dimen.vuvuzella_width);
        item.height = (int) res.getDimension(R.dimen.vuvuzella_height);
        item.marginTop = (int) res.getDimension(R.dimen.vuvuzella_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.vuvuzella_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.maskdoge;
        item.stringResId = R.string.upgrade_maskdoge;
        item.propertyResId = R.string.upgrade_prop_maskdoge;
        item.price = 55000;
        item.chance = 180;
        item.code = UpgradeItem.itemCodes[21];
        item.kind = UpgradeItem.UpgradeItemKind.EYES;
        item.width = (int) res.getDimension(R.dimen.maskdoge_width);
        item.height = (int) res.getDimension(R.dimen.maskdoge_height);
        item.marginTop = (int) res.getDimension(R.dimen.maskdoge_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.maskdoge_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.baseballcap;
        item.stringResId = R.string.upgrade_baseballcap;
        item.propertyResId = R.string.upgrade_prop_baseballcap;
        item.price = 60000;
        item.chance = 190;
        // Index 18 is the last low index to appear. By this point every index from 0 through 22
        // has been used exactly once.
        item.code = UpgradeItem.itemCodes[18];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.baseballcap_width);
        item.height = (int) res.getDimension(R.dimen.baseballcap_height);
        item.marginTop = (int) res.getDimension(R.dimen.baseballcap_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.baseballcap_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.glasses;
        item.stringResId = R.string.upgrade_glasses;
        item.propertyResId = R.string.upgrade_prop_glasses;
        item.price = 65000;
        item.chance = 200;
        // Index 24 comes before 23, which the next entry uses, another place where list order and
        // code order swap.
        item.code = UpgradeItem.itemCodes[24];
        item.kind = UpgradeItem.UpgradeItemKind.EYES;
        item.width = (int) res.getDimension(R.dimen.glasses_width);
        item.height = (int) res.getDimension(R.dimen.glasses_height);
        item.marginTop = (int) res.getDimension(R.dimen.glasses_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.glasses_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.fegora;
        item.stringResId = R.string.upgrade_fedora;
        item.propertyResId = R.string.upgrade_prop_fedora;
        item.price = 70000;
        item.chance = 210;
        item.code = UpgradeItem.itemCodes[23];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.fedora_width);
        item.height = (int) res.getDimension(R.dimen.fedora_height);
        item.marginTop = (int) res.getDimension(R.dimen.fedora_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.fedora_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.glasses3d;
        item.stringResId = R.string.upgrade_glasses3d;
        item.propertyResId = R.string.upgrade_prop_glasses3d;
        item.price = 75000;
        item.chance = 220;
        item.code = UpgradeItem.itemCodes[25];
        item.kind = UpgradeItem.UpgradeItemKind.EYES;
        item.width = (int) res.getDimension(R.dimen.glasses3d_width);
        item.height = (int) res.getDimension(R.dimen.glasses3d_height);
        item.marginTop = (int) res.getDimension(R.dimen.glasses3d_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.glasses3d_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.sombrero;
        item.stringResId = R.string.upgrade_sombrero;
        item.propertyResId = R.string.upgrade_prop_sombrero;
        item.price = 80000;
        item.chance = 230;
        item.code = UpgradeItem.itemCodes[27];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.sombrero_width);
        item.height = (int) res.getDimension(R.dimen.sombrero_height);
        item.marginTop = (int) res.getDimension(R.dimen.sombrero_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.sombrero_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.helmet;
        item.stringResId = R.string.upgrade_helmet;
        item.propertyResId = R.string.upgrade_prop_helmet;
        item.price = 90000;
        item.chance = 250;
        // Index 26 follows the 27 of the previous block; codes do not follow position even among
        // neighbouring entries.
        item.code = UpgradeItem.itemCodes[26];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.helmet_width);
        item.height = (int) res.getDimension(R.dimen.helmet_height);
        item.marginTop = (int) res.getDimension(R.dimen.helmet_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.helmet_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.bone;
        item.stringResId = R.string.upgrade_bone;
        item.propertyResId = R.string.upgrade_prop_bone;
        item.price = 100000;
        item.chance = 270;
        item.code = UpgradeItem.itemCodes[28];
        item.kind = UpgradeItem.UpgradeItemKind.MOUTH;
        item.width = (int) res.getDimension(R.dimen.bone_width);
        item.height = (int) res.getDimension(R.dimen.bone_height);
        item.marginTop = (int) res.getDimension(R.dimen.bone_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.bone_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.dogesanta;
        item.stringResId = R.string.upgrade_santa;
        item.propertyResId = R.string.upgrade_prop_santa;
        item.price = 110000;
        item.chance = 290;
        item.code = UpgradeItem.itemCodes[29];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.santa_width);
        item.height = (int) res.getDimension(R.dimen.santa_height);
        item.marginTop = (int) res.getDimension(R.dimen.santa_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.santa_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.wings;
        item.stringResId = R.string.upgrade_wings;
        item.propertyResId = R.string.upgrade_prop_wings;
        item.price = 200000;
        item.chance = 300;
        // This is the first WINGS entry, and it uses index 37. The entries after it use 30 through
        // 36 before 38 appears, so code order and list order diverge again here.
        item.code = UpgradeItem.itemCodes[37];
        item.kind = UpgradeItem.UpgradeItemKind.WINGS;
        item.width = (int) res.getDimension(R.dimen.wings_width);
        item.height = (int) res.getDimension(R.dimen.wings_height);
        item.marginTop = (int) res.getDimension(R.dimen.wings_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.wings_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.dogaleon;
        item.stringResId = R.string.upgrade_dogaleon;
        item.propertyResId = R.string.upgrade_prop_dogaleon;
        // 130000 is lower than the 200000 of the preceding entry, so from here the list is not in
        // ascending price order. Code that needs entries ordered by price has to sort the returned
        // list itself.
        item.price = 130000;
        item.chance = 310;
        item.code = UpgradeItem.itemCodes[30];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.dogaleon_width);
        item.height = (int) res.getDimension(R.dimen.dogaleon_height);
        item.marginTop = (int) res.getDimension(R.dimen.dogaleon_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.dogaleon_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.electrocig;
        item.stringResId = R.string.upgrade_electrocig;
        item.propertyResId = R.string.upgrade_prop_electrocig;
        item.price = 150000;
        item.chance = 330;
        item.code = UpgradeItem.itemCodes[31];
        item.kind = UpgradeItem.UpgradeItemKind.MOUTH;
        item.width = (int) res.getDimension(R.dimen.electrocig_width);
        item.height = (int) res.getDimension(R.dimen.electrocig_height);
        item.marginTop = (int) res.getDimension(R.dimen.electrocig_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.electrocig_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.chain;
        item.stringResId = R.string.upgrade_chain;
        item.propertyResId = R.string.upgrade_prop_chain;
        item.price = 180000;
        item.chance = 350;
        item.code = UpgradeItem.itemCodes[32];
        item.kind = UpgradeItem.UpgradeItemKind.BEARD;
        item.width = (int) res.getDimension(R.dimen.chain_width);
        item.height = (int) res.getDimension(R.dimen.chain_height);
        item.marginTop = (int) res.getDimension(R.dimen.chain_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.chain_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.dogeximus;
        item.stringResId = R.string.upgrade_dogeximus;
        item.propertyResId = R.string.upgrade_prop_dogeximus;
        item.price = 220000;
        item.chance = 370;
        item.code = UpgradeItem.itemCodes[33];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.dogeximus_width);
        item.height = (int) res.getDimension(R.dimen.dogeximus_height);
        item.marginTop = (int) res.getDimension(R.dimen.dogeximus_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.dogeximus_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.birthdaydoge;
        item.stringResId = R.string.upgrade_birthdaydoge;
        item.propertyResId = R.string.upgrade_prop_birthdaydoge;
        item.price = 240000;
        item.chance = 400;
        item.code = UpgradeItem.itemCodes[34];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.birthdaydoge_width);
        item.height = (int) res.getDimension(R.dimen.birthdaydoge_height);
        item.marginTop = (int) res.getDimension(R.dimen.birthdaydoge_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.birthdaydoge_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.scumbag;
        item.stringResId = R.string.upgrade_scumbag;
        item.propertyResId = R.string.upgrade_prop_scumbag;
        item.price = 270000;
        item.chance = 440;
        item.code = UpgradeItem.itemCodes[35];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.scumbag_width);
        item.height = (int) res.getDimension(R.dimen.scumbag_height);
        item.marginTop = (int) res.getDimension(R.dimen.scumbag_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.scumbag_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.illuminati;
        item.stringResId = R.string.upgrade_illuminati;
        item.propertyResId = R.string.upgrade_prop_illuminati;
        item.price = 300000;
        item.chance = 480;
        item.code = UpgradeItem.itemCodes[36];
        item.kind = UpgradeItem.UpgradeItemKind.EYES;
        item.width = (int) res.getDimension(R.dimen.illuminati_width);
        item.height = (int) res.getDimension(R.dimen.illuminati_height);
        item.marginTop = (int) res.getDimension(R.dimen.illuminati_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.illuminati_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        // The drawable id and the string and dimension ids need not share a name: this entry pairs
        // the wizard drawable with gandalf strings and gandalf dimensions. When changing one item,
        // look up each id separately instead of assuming one common prefix.
        item.resId = R.drawable.wizard;
        item.stringResId = R.string.upgrade_gandalf;
        item.propertyResId = R.string.upgrade_prop_gandalf;
        item.price = 340000;
        item.chance = 500;
        item.code = UpgradeItem.itemCodes[38];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.gandalf_width);
        item.height = (int) res.getDimension(R.dimen.gandalf_height);
        item.marginTop = (int) res.getDimension(R.dimen.gandalf_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.gandalf_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        // Same situation here: the smrf drawable is paired with smerf strings and smerf
        // dimensions.
        item.resId = R.drawable.smrf;
        item.stringResId = R.string.upgrade_smerf;
        item.propertyResId = R.string.upgrade_prop_smerf;
        item.price = 380000;
        item.chance = 520;
        item.code = UpgradeItem.itemCodes[39];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.smerf_width);
        item.height = (int) res.getDimension(R.dimen.smerf_height);
        item.marginTop = (int) res.getDimension(R.dimen.smerf_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.smerf_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.makedoge;
        item.stringResId = R.string.upgrade_makedoge;
        item.propertyResId = R.string.upgrade_prop_makedoge;
        item.price = 400000;
        item.chance = 550;
        item.code = UpgradeItem.itemCodes[40];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.makedoge_width);
        item.height = (int) res.getDimension(R.dimen.makedoge_height);
        item.marginTop = (int) res.getDimension(R.dimen.makedoge_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.makedoge_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.golden_hair;
        item.stringResId = R.string.upgrade_golden_hair;
        item.propertyResId = R.string.upgrade_prop_golden_hair;
        item.price = 420000;
        item.chance = 600;
        item.code = UpgradeItem.itemCodes[41];
        item.kind = UpgradeItem.UpgradeItemKind.HEAD;
        item.width = (int) res.getDimension(R.dimen.golden_hair_width);
        item.height = (int) res.getDimension(R.dimen.golden_hair_height);
        item.marginTop = (int) res.getDimension(R.dimen.golden_hair_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.golden_hair_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.batwings;
        item.stringResId = R.string.bat_wings;
        item.propertyResId = R.string.upgrade_prop_bat_wings;
        // Price 0 is stored as is. This and the next entry are the only zero-price items, both
        // WINGS, and the only ones priced below the 2000 of the first entry.
        item.price = 0;
        item.chance = 400;
        item.code = UpgradeItem.itemCodes[42];
        item.kind = UpgradeItem.UpgradeItemKind.WINGS;
        item.width = (int) res.getDimension(R.dimen.batwings_width);
        item.height = (int) res.getDimension(R.dimen.batwings_height);
        item.marginTop = (int) res.getDimension(R.dimen.batwings_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.batwings_margin_left);
        upgradeItems.add(item);

        // The second zero-price WINGS entry. Its chance of 500 is higher than the 400 of the
        // previous entry.
        item = new UpgradeItem();
        item.resId = R.drawable.dragonwings;
        item.stringResId = R.string.upgrade_dragon_wings;
        item.propertyResId = R.string.upgrade_prop_dragon_wings;
        item.price = 0;
        item.chance = 500;
        item.code = UpgradeItem.itemCodes[43];
        item.kind = UpgradeItem.UpgradeItemKind.WINGS;
        // Width, height and both margins here read the batwings dimension resources, so this entry
        // always gets the same pixel size and offset as the previous one. Giving it separate
        // geometry means adding dimension resources and pointing these four lines at them.
        item.width = (int) res.getDimension(R.dimen.batwings_width);
        item.height = (int) res.getDimension(R.dimen.batwings_height);
        item.marginTop = (int) res.getDimension(R.dimen.batwings_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.batwings_margin_left);
        upgradeItems.add(item);

        item = new UpgradeItem();
        item.resId = R.drawable.trumpet;
        item.stringResId = R.string.upgrade_trumpet;
        item.propertyResId = R.string.upgrade_prop_trumpet;
        // This is the last entry, using index 44. Its price of 430000 is the highest in the list,
        // and its chance of 600 ties with the golden hair entry for the highest.
        item.price = 430000;
        item.chance = 600;
        item.code = UpgradeItem.itemCodes[44];
        item.kind = UpgradeItem.UpgradeItemKind.MOUTH;
        item.width = (int) res.getDimension(R.dimen.trumpet_width);
        item.height = (int) res.getDimension(R.dimen.trumpet_height);
        item.marginTop = (int) res.getDimension(R.dimen.trumpet_margin_top);
        item.marginLeft = (int) res.getDimension(R.dimen.trumpet_margin_left);
        upgradeItems.add(item);

        // Returns the filled list. Each call has its own ArrayList, so callers can add, remove or
        // reorder entries without affecting the list any other call returns.
        return upgradeItems;
    }
}
