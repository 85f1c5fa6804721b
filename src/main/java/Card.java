/**
 * Creates one fixed game card from an entry index: either a character card or an item card. A
 * character card gets a side, ability text, a wrapped description and a snapshot of the win count.
 * An item card gets a cost and a short effect text. The isCharacter flag picks one of two
 * hard-coded switches in the constructor, which supplies every value. The character branch reads
 * GameCanvas.textFont and GameCanvas.winCount, so their values at that moment shape the card,
 * while item cards use no other class.
 */
public final class Card {
	boolean active;
	public String title;
	/**
	 * For character cards this equals entry modulo 6, so entries k and k+6 share a side and the
	 * same ability text; for example entry 9 gets side 3, just like entry 3. Item cards keep the 0
	 * set near the top of the constructor.
	 */
	public byte side;
	public String description;
	/**
	 * Only character cards fill this; it ends as the special-ability text followed by "介绍：" and
	 * the full description.
	 */
	public String ability;
	public int cost; // 扑克金额
	public int group;
	public String[] parts; // 描述分行
	public int count;
	/**
	 * Only the character branch assigns this; item cards keep the default 0.
	 */
	int levelLimit;

	/**
	 * When isCharacter, entry picks one of twelve characters, else one of nine item cards; any other
	 * entry leaves title and description null.
	 */
	public Card(int entry, boolean isCharacter) {
		// Every card starts active, and nothing in this constructor clears the flag.
		this.active = true;
		this.side = 0;
		if (isCharacter) {
			this.count = 0;
			switch (entry) {
			case 0:
				this.side = 0;
				this.title = "嘎子";
				this.ability = "特技:玩家每次战斗胜利获得金钱增加20%。|激活条件:默契度达到80%|";
				this.description = "虽然只有十三岁，不过却很有担当，为人处事相当机警，在放羊的时候顺便为村里的赤卫队收集消息，以方便开展斗争工作，最大的理想是赶快长大参加赤卫队，打倒村里的豪绅恶霸。";
				break;
			case 1:
				this.side = 1;
				this.title = "孙小翠";
				this.ability = "特技:玩家每次战斗输掉后金钱付出减少30%。|激活条件:默契度达到80%|";
				this.description = "老孙头的女儿，贤惠聪颖，平时在家料理家务，也帮助父亲耕田种地，从小与隔壁的邱大牛亲梅竹马。最近张扒皮威胁老孙头年底前如果不还钱就要用小翠抵债，所以她感觉十分的不开心。";
				break;
			case 2:
				this.side = 2;
				this.title = "老孙头";
				this.ability = "特技:玩家每次战斗前购买道具有20%几率免费。|激活条件:默契度达到80%|";
				this.description = "完全的赤农，家里根本没有田地，靠租种张扒皮的土地为生，积年累月欠下了巨额的高利贷，平时除了种田还得到张家做苦力以抵消债务，对张扒皮恨之入骨，唯一让他放心不下的就是自己的女儿。";
				break;
			case 3:
				this.side = 3;
				this.title = "郑寡妇";
				this.ability = "特技:玩家每次购买道具获得7折优惠。|激活条件:默契度达到80%|";
				this.description = "丈夫参加抗日战争牺牲在战场上，是烈士家属，属于革命积极分子。生平好强，不论做什么都不愿意落在别人后面。张扒皮视其为眼中钉肉中刺，一直想霸占她家的一亩三分地，不过在赤卫队的帮助下始终未能得逞。";
				break;
			case 4:
				this.side = 4;
				this.title = "邱大牛";
				this.ability = "特技:玩家每次战斗开局必获得小王。|激活条件:默契度达到80%|";
				this.description = "家中有老母亲和兄弟四人，虽然也无田地，但好在兄弟几人都身强力壮，勉强能够维持家里生活，平时十分照顾老孙头一家，本来打算在年后迎娶小翠，听说了张扒皮要用小翠抵账后十分愤怒。";
				break;
			case 5:
				this.side = 5;
				this.title = "韩巧云";
				this.ability = "特技:玩家每次战斗开始必获得3个A。|激活条件:默契度达到80%|";
				this.description = "虽然身为女性，不过却有过人的胆识和成熟的谋略，秘密领导着村里的积极分子与赤卫队员与地主官僚进行着斗争。积极联合士农工商的统一战线，为村里的百姓争取了不少的利益，是全村穷人都很器重的核心人物。";
				break;
			case 6:
				this.side = 0;
				this.title = "二狗子";
				this.ability = "特技:玩家每次战斗胜利获得金钱增加20%。|激活条件:默契度达到80%|";
				this.description = "外表文质彬彬，读过几年书。不过确是一个满肚子花花肠子的坏胚子。不学无术，好吃懒做，把祖上留下的家业糟蹋得所剩无几，整日斗鸡走狗，与保安团的地痞无赖厮混在一起，是刘团长的狗头军师。";
				break;
			case 7:
				this.side = 1;
				this.title = "王媒婆";
				this.ability = "特技:玩家每次战斗输掉后金钱付出减少30%。|激活条件:默契度达到80%|";
				this.description = "专门替人保媒拉纤，最喜欢的事情就是到处打听各家的消息，然后添油加醋的向外传播，村里的人都不喜欢她。最近张扒皮要给自己的傻儿子说一门亲事，许给她一份不错的保媒钱，所以和张家来往密切。";
				break;
			case 8:
				this.side = 2;
				this.title = "董仙姑";
				this.ability = "特技:玩家每次战斗前购买道具有20%几率免费。|激活条件:默契度达到80%|";
				this.description = "对外宣称自己有通神驱鬼的特异功能，平日装神弄鬼，哄骗百姓。十分吝啬，无时无刻不在算计着怎样通过各种手段盘剥农民更多的钱财。与张扒皮的老婆关系密切，常帮她出一些恶毒损人的坏招。";
				break;
			case 9:
				this.side = 3;
				this.title = "刘团长";
				this.ability = "特技:玩家每次购买道具获得7折优惠。|激活条件:默契度达到80%|";
				this.description = "原本是村里的地痞，召集了一帮游手好闲的小瘪三整日祸害百姓，不久前投靠了县城的宪兵团，自封为玉米村的保安团长，欺善怕恶，持强凌弱。专门负责帮张扒皮收租放债，充当打手，祸害过不少百姓。";
				break;
			case 10:
				this.side = 4;
				this.title = "夏书琪";
				this.ability = "特技:玩家每次战斗开局必获得小王。|激活条件:默契度达到80%|";
				this.description = "县城宪兵团的女秘书，整日梳妆打扮不理政务，但据说后台很硬，谁也不敢得罪，宪兵团的人也拿她没什么办法，将她派到玉米村来监督缴粮，不过她好像对这事并不热心，整日忙着和地主太太锤炼斗地主的技术。";
				break;
			case 11:
				this.side = 5;
				this.title = "张扒皮";
				this.ability = "特技:玩家每次战斗开始必获得3个A。|激活条件:默契度达到80%|";
				this.description = "原名张中榜，世代居住在玉米村，通过巧取豪夺侵占了玉米村大部分的田地，家中世代管理者都是为富不仁，到了张中榜管理家业时更是变本加厉，盘剥村里的百姓，所以得了一个张扒皮的外号。";
				break;
			default:
				break;
			}
			// Wrapping runs on the bare description before the next line appends it to ability, so
			// parts holds only the description and none of the ability text.
			parts = TextWrapper.wrapText(description, 80, GameCanvas.textFont, '|');
			ability += "介绍：" + description;
			// The win count is copied once here; later changes to GameCanvas.winCount do not
			// reach this card.
			levelLimit = GameCanvas.winCount;
		} else {
			// Every item case returns at once, so item cards skip the wrapping and win-count
			// steps: parts stays null, count and levelLimit stay 0, and only cost, title and
			// description are set.
			switch (entry) {
			case 0:
				cost = 11;
				this.title = "夺命牌";
				this.description = "本局获得双王";
				return;
			case 1:
				cost = 10;
				this.title = "丰收牌";
				this.description = "本局获得4个2";
				return;
			case 2:
				cost = 6;
				this.title = "飞行牌";
				this.description = "随即获得飞机";
				return;
			case 3:
				cost = 7;
				this.title = "欢庆牌";
				this.description = "随即获得炸弹";
				return;
			case 4:
				cost = 5;
				this.title = "夺魂牌";
				this.description = "本局获得3个2";
				return;
			case 5:
				cost = 6;
				this.title = "保险牌";
				this.description = "本局获得大王1个2";
				return;
			case 6:
				cost = 3;
				this.title = "追命牌";
				this.description = "本局获得3个A";
				return;
			case 7:
				cost = 4;
				this.title = "一条龙";
				this.description = "随即获得顺子";
				return;
			case 8:
				cost = 3;
				this.title = "欢喜牌";
				this.description = "本局获得2个2";
				return;
			default:
				return;
			}
		}
	}
}
